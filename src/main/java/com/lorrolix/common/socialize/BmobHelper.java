/*
 * Every public call builds a REST path with an optional query or body, then goes through
 * request(), which sends it with Gdx.net and turns the answer into a ResultCallback.Result. The
 * Parser passed with each call decides what data holds on a 2xx answer. Any other status, a
 * network failure, a cancel or a parse exception leaves success false with a message. Batch calls
 * pack several create or update operations into one POST. getUserRankPosition chains two requests:
 * it reads the user, then counts the users with a higher score.
 */
package com.lorrolix.common.socialize;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Net;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.lorrolix.common.LorroLix;
import com.lorrolix.common.ResultCallback;
import com.lorrolix.common.socialize.entity.ChatMessage;
import com.lorrolix.common.socialize.entity.GetUserRankPositionResp;
import com.lorrolix.common.socialize.entity.LevelData;
import com.lorrolix.common.socialize.entity.SocializeUser;

import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Client of the game's backend (Bmob REST API over Gdx.net, JSON with Gson). The base address is
 * LorroLix.config's param "URL_API"; the headers carry its application id and REST key. Every call is
 * asynchronous and answers on the render thread; a null callback is allowed.
 */
public class BmobHelper {
	/**
	 * Paths appended to the base address; the class names in them must match the backend's tables.
	 */
	private static final String USER = "classes/SocializeUser";
	private static final String LEVEL = "classes/LevelData";
	private static final String MESSAGE = "classes/ChatMessage";
	/** The backend's largest page. */
	private static final int MAX_LIMIT = 1000;
	/**
	 * One shared Gson; it skips null fields when serialising, so a partly filled object sends only
	 * the fields that are set.
	 */
	private static final Gson gson = new Gson();
	/**
	 * The TypeTokens keep the list element type at runtime, so Gson builds SocializeUser,
	 * LevelData or ChatMessage objects rather than plain maps.
	 */
	private static final Type USERS = new TypeToken<List<SocializeUser>>() {}.getType();
	private static final Type LEVELS = new TypeToken<List<LevelData>>() {}.getType();
	private static final Type MESSAGES = new TypeToken<List<ChatMessage>>() {}.getType();

	/** Turns a successful answer into Result.data. */
	private interface Parser {
		Object parse(JsonElement json);
	}

	/**
	 * path is appended to the base address as it is, so any query string must already be encoded;
	 * body, when present, is sent as JSON.
	 */
	private static void request(String method, String path, Object body, final Parser parser, final ResultCallback callback) {
		Net.HttpRequest httpRequest = new Net.HttpRequest(method);
		httpRequest.setHeader("X-Bmob-Application-Id", LorroLix.config.getApplicationId());
		httpRequest.setHeader("X-Bmob-REST-API-Key", LorroLix.config.getRestApiKey());
		httpRequest.setHeader("Content-Type", "application/json");
		httpRequest.setUrl(LorroLix.config.getParam("URL_API") + path);
		if (body != null) {
			httpRequest.setContent(gson.toJson(body));
		}
		Gdx.net.sendHttpRequest(httpRequest, new Net.HttpResponseListener() {
			@Override
			public void handleHttpResponse(Net.HttpResponse httpResponse) {
				// The body is read before the status check, so an error answer's text becomes the
				// failure message.
				String s = httpResponse.getResultAsString();
				int code = httpResponse.getStatus().getStatusCode();
				// Starts as a failure and becomes a success only after parsing works; a parser
				// exception, such as a missing "results" field, keeps success false with the
				// exception text as message.
				ResultCallback.Result result = failure(s, parser);
				// A 201 answer from a create counts as success; a 404 stays a failure whose
				// message is the backend's error body.
				if (code >= 200 && code < 300) {
					try {
						result.data = parser.parse(JsonParser.parseString(s));
						result.success = true;
						result.message = "success";
					} catch (Exception e) {
						result.message = e.toString();
					}
				}
				reply(callback, result);
			}

			@Override
			public void failed(Throwable t) {
				Gdx.app.error("lorrolix-common", "BmobHelper.request() - failed, t=" + t);
				reply(callback, failure(t.toString(), parser));
			}

			@Override
			public void cancelled() {
				// A cancelled request still answers, with "cancelled" as the message.
				reply(callback, failure("cancelled", parser));
			}
		});
	}

	/** A failed list query still answers an empty list. */
	private static ResultCallback.Result failure(String message, Parser parser) {
		ResultCallback.Result result = new ResultCallback.Result();
		result.message = message;
		// Compared by identity: only the shared MESSAGE_LIST gets an empty list, so the message
		// queries hand their callers a list even on failure, while every other parser leaves data
		// null.
		if (parser == MESSAGE_LIST) {
			result.data = new ArrayList<ChatMessage>();
		}
		return result;
	}

	private static void reply(final ResultCallback callback, final ResultCallback.Result result) {
		if (callback == null) {
			return;
		}
		// postRunnable moves the callback onto the render thread's next frame, so a callback may
		// change the scene directly.
		Gdx.app.postRunnable(new Runnable() {
			@Override
			public void run() {
				callback.onResult(result);
			}
		});
	}

	private static String query(Map<String, Object> where, String order, int limit, int skip) {
		// query(where("userId", "abc"), "level", 1000, 0) gives
		// ?limit=1000&skip=0&where=%7B%22userId%22%3A%22abc%22%7D&order=level; only the where JSON
		// is URL-encoded.
		StringBuilder s = new StringBuilder("?limit=").append(limit).append("&skip=").append(skip);
		if (where != null) {
			s.append("&where=").append(URLEncoder.encode(gson.toJson(where), StandardCharsets.UTF_8));
		}
		if (order != null) {
			s.append("&order=").append(order);
		}
		return s.toString();
	}

	/**
	 * Takes alternating keys and values, so an even number of arguments is required and every key
	 * must be a String; where("userId", id, "level", 3) gives {userId=id, level=3}.
	 */
	private static Map<String, Object> where(Object... pairs) {
		Map<String, Object> map = new HashMap<String, Object>();
		for (int i = 0; i < pairs.length; i += 2) {
			map.put((String) pairs[i], pairs[i + 1]);
		}
		return map;
	}

	/**
	 * Reads the "results" array that list queries answer with, as a list of the given type.
	 */
	private static Parser results(final Type type) {
		return new Parser() {
			@Override
			public Object parse(JsonElement json) {
				return gson.fromJson(json.getAsJsonObject().get("results"), type);
			}
		};
	}

	/**
	 * A create answers with the new row's objectId.
	 */
	private static final Parser OBJECT_ID = new Parser() {
		@Override
		public Object parse(JsonElement json) {
			return json.getAsJsonObject().get("objectId").getAsString();
		}
	};
	/**
	 * For updates, whose answer body is not needed.
	 */
	private static final Parser NONE = new Parser() {
		@Override
		public Object parse(JsonElement json) {
			return null;
		}
	};
	/**
	 * Used with a one-row query; no match gives null data with success, not a failure.
	 */
	private static final Parser FIRST_USER = new Parser() {
		@Override
		public Object parse(JsonElement json) {
			List<SocializeUser> users = gson.fromJson(json.getAsJsonObject().get("results"), USERS);
			return users.isEmpty() ? null : users.get(0);
		}
	};
	private static final Parser FIRST_LEVEL = new Parser() {
		@Override
		public Object parse(JsonElement json) {
			List<LevelData> levels = gson.fromJson(json.getAsJsonObject().get("results"), LEVELS);
			return levels.isEmpty() ? null : levels.get(0);
		}
	};
	/**
	 * Must stay this one shared instance, since failure() recognises it by identity.
	 */
	private static final Parser MESSAGE_LIST = results(MESSAGES);
	/** Answers of a batch: the objectIds of the created rows, in order; any failed part fails the call. */
	private static final Parser BATCH_IDS = new Parser() {
		@Override
		public Object parse(JsonElement json) {
			List<String> ids = new ArrayList<String>();
			// An answer of [{"success":{"objectId":"a1"}},{"success":{"updatedAt":…}}] gives
			// ["a1"]: update parts carry no objectId, so the list holds only creations.
			for (JsonElement e : json.getAsJsonArray()) {
				JsonObject success = e.getAsJsonObject().getAsJsonObject("success");
				if (success == null) {
					// Throwing here goes through request's catch, so the callback gets success
					// false with the failed part as its message.
					throw new IllegalStateException(e.toString());
				}
				if (success.has("objectId")) {
					ids.add(success.get("objectId").getAsString());
				}
			}
			return ids;
		}
	};

	private static JsonObject batchPart(String method, String path, Object body) {
		JsonObject part = new JsonObject();
		part.addProperty("method", method);
		// Inside a batch each part names its path with the "/1/" prefix, unlike single requests,
		// which append path to URL_API.
		part.addProperty("path", "/1/" + path);
		// Serialised with the shared Gson, so null fields are left out here too.
		part.add("body", gson.toJsonTree(body));
		return part;
	}

	private static void batch(JsonArray parts, ResultCallback callback) {
		JsonObject body = new JsonObject();
		body.add("requests", parts);
		// One POST carries every part; the answer is an array with one entry per part, in order.
		request(Net.HttpMethods.POST, "batch", body, BATCH_IDS, callback);
	}

	/** data: the new user's objectId. */
	public static void register(SocializeUser user, ResultCallback callback) {
		request(Net.HttpMethods.POST, USER, user, OBJECT_ID, callback);
	}

	/** Sends the fields of user that are not null. */
	public static void updateUserInfo(SocializeUser user, ResultCallback callback) {
		request(Net.HttpMethods.PUT, USER + "/" + user.getObjectId(), user, NONE, callback);
	}

	/** data: the user signed in with that channel id, or null (with success) when there is none. */
	public static void getBmobUserByChannalUserId(String channalUserId, ResultCallback callback) {
		// Limit 1 and skip 0: only the first match is read, even if several rows share the channel
		// id.
		request(Net.HttpMethods.GET, USER + query(where("channalUserId", channalUserId), null, 1, 0), null, FIRST_USER, callback);
	}

	public static void getBmobUser(String objectId, ResultCallback callback) {
		// This answer is the row object itself, not wrapped in "results".
		request(Net.HttpMethods.GET, USER + "/" + objectId, null, new Parser() {
			@Override
			public Object parse(JsonElement json) {
				return gson.fromJson(json, SocializeUser.class);
			}
		}, callback);
	}

	/** data: List of LevelData of the user. */
	public static void getUserAllLevelData(String userObjectId, ResultCallback callback) {
		// Ordered by ascending level and capped at MAX_LIMIT, so a user with more rows gets only
		// the first 1000.
		request(Net.HttpMethods.GET, LEVEL + query(where("userId", userObjectId), "level", MAX_LIMIT, 0), null, results(LEVELS), callback);
	}

	/** data: the user's LevelData row of that level, or null. */
	public static void getUserLevelData(String userObjectId, int level, ResultCallback callback) {
		request(Net.HttpMethods.GET, LEVEL + query(where("userId", userObjectId, "level", level), null, 1, 0), null, FIRST_LEVEL, callback);
	}

	/** Creates the rows and updates the user in one batch. data: List of the new objectIds, in order. */
	public static void saveLevelDatasAndUpdateUserInfo(List<? extends BaseEntity> levelDatas, SocializeUser user, ResultCallback callback) {
		JsonArray parts = new JsonArray();
		for (BaseEntity levelData : levelDatas) {
			// Creations go first, so the ids in the answer line up with levelDatas; the closing
			// user update adds no id.
			parts.add(batchPart(Net.HttpMethods.POST, LEVEL, levelData));
		}
		parts.add(batchPart(Net.HttpMethods.PUT, USER + "/" + user.getObjectId(), user));
		batch(parts, callback);
	}

	public static void updateLevelDatasAndUpdateUserInfo(LevelData levelData, SocializeUser user, ResultCallback callback) {
		JsonArray parts = new JsonArray();
		// Both parts are updates, so data is an empty list on success.
		parts.add(batchPart(Net.HttpMethods.PUT, LEVEL + "/" + levelData.getObjectId(), levelData));
		parts.add(batchPart(Net.HttpMethods.PUT, USER + "/" + user.getObjectId(), user));
		batch(parts, callback);
	}

	public static void saveLevelData(LevelData levelData, ResultCallback callback) {
		request(Net.HttpMethods.POST, LEVEL, levelData, OBJECT_ID, callback);
	}

	public static void updateLevelData(LevelData levelData, ResultCallback callback) {
		request(Net.HttpMethods.PUT, LEVEL + "/" + levelData.getObjectId(), levelData, NONE, callback);
	}

	/**
	 * data: the new objectIds, in the order of levelDatas.
	 */
	public static void batchSaveLevelDatas(List<? extends BaseEntity> levelDatas, ResultCallback callback) {
		JsonArray parts = new JsonArray();
		for (BaseEntity levelData : levelDatas) {
			parts.add(batchPart(Net.HttpMethods.POST, LEVEL, levelData));
		}
		batch(parts, callback);
	}

	/** data: page (from 1) of users by score, highest first. */
	public static void getUserTopRank(int page, int size, ResultCallback callback) {
		// Page 3 with size 20 skips 40 rows and answers rows 41 to 60.
		request(Net.HttpMethods.GET, USER + query(null, "-score", size, (page - 1) * size), null, results(USERS), callback);
	}

	/** data: GetUserRankPositionResp whose count is the user's 1-based rank by score. */
	public static void getUserRankPosition(String userObjectId, final ResultCallback callback) {
		// The first request fetches the user's current score, which the count then compares
		// against.
		getBmobUser(userObjectId, new ResultCallback() {
			@Override
			public void onResult(Result result) {
				if (!result.success) {
					reply(callback, result);
					return;
				}
				final SocializeUser user = (SocializeUser) result.data;
				// A user with no score counts as 0.
				final int score = user.getScore() == null ? 0 : user.getScore();
				Map<String, Object> higher = where("score", where("$gt", score));
				// Limit 0 with count=1 asks only for the number of matching rows. With 4 users
				// scoring above 900, a 900 scorer is rank 5; tied users share a rank, since equal
				// scores are not counted.
				request(Net.HttpMethods.GET, USER + query(higher, null, 0, 0) + "&count=1", null, new Parser() {
					@Override
					public Object parse(JsonElement json) {
						int count = json.getAsJsonObject().get("count").getAsInt();
						// passLevel, like score, becomes 0 when missing.
						return new GetUserRankPositionResp(count + 1, user.getPassLevel() == null ? 0 : user.getPassLevel(), score);
					}
				}, callback);
			}
		});
	}

	public static void getLevelDataTopRank(int level, int limit, ResultCallback callback) {
		// Rows of one level, highest score first, at most limit of them.
		request(Net.HttpMethods.GET, LEVEL + query(where("level", level), "-score", limit, 0), null, results(LEVELS), callback);
	}

	public static void saveChatMessage(ChatMessage message, ResultCallback callback) {
		request(Net.HttpMethods.POST, MESSAGE, message, OBJECT_ID, callback);
	}

	/** data: List of the unread ChatMessages sent to the receiver, newest first. */
	public static void getAllUnreadMessages(String receiverObjectId, ResultCallback callback) {
		// state 0 marks a message as unread; markMessageReaded sets it to 1.
		request(Net.HttpMethods.GET, MESSAGE + query(where("receiver", receiverObjectId, "state", 0), "-createdAt", MAX_LIMIT, 0), null,
				MESSAGE_LIST, callback);
	}

	public static void markMessageReaded(String messageObjectId, ResultCallback callback) {
		// The body is just {"state":1}, so only that field changes.
		request(Net.HttpMethods.PUT, MESSAGE + "/" + messageObjectId, where("state", 1), NONE, callback);
	}

	/** data: List of the messages between the two users, newest first; empty when the call fails. */
	public static void getLatelyMessages(String userA, String userB, int limit, ResultCallback callback) {
		request(Net.HttpMethods.GET, MESSAGE + query(between(userA, userB, null), "-createdAt", limit, 0), null, MESSAGE_LIST, callback);
	}

	/** data: List of the unread messages between the two users, newest first; empty when the call fails. */
	public static void getLatelyUnreadMessages(String userA, String userB, ResultCallback callback) {
		request(Net.HttpMethods.GET, MESSAGE + query(between(userA, userB, 0), "-createdAt", MAX_LIMIT, 0), null, MESSAGE_LIST, callback);
	}

	private static Map<String, Object> between(String userA, String userB, Integer state) {
		// Matches both directions through $or: sender A to receiver B, or sender B to receiver A,
		// each also filtered by state when one is given.
		Map<String, Object> ab = where("sender", userA, "receiver", userB);
		Map<String, Object> ba = where("sender", userB, "receiver", userA);
		if (state != null) {
			ab.put("state", state);
			ba.put("state", state);
		}
		List<Map<String, Object>> or = new ArrayList<Map<String, Object>>();
		or.add(ab);
		or.add(ba);
		return where("$or", or);
	}
}
