/*
 * Reads the recent chats back out of the preferences file.
 */
package com.elnevex.storage.chat;

import com.badlogic.gdx.Gdx;
import com.google.gson.Gson;
import com.lorrolix.common.socialize.entity.LatelyChat;

import java.util.ArrayList;
import java.util.List;

/**
 * The last message of each recent chat, kept on this device by the platform chat UI (JSON LatelyChat
 * values in Preferences "chat_history").
 */
public class ChatHistory {
	private static final String PREFERENCE_NAME = "chat_history";
	/**
	 * One Gson, shared by all calls.
	 */
	private static final Gson gson = new Gson();

	public static List<LatelyChat> getLatelyChats() {
		List<LatelyChat> chats = new ArrayList<LatelyChat>();
		// Every stored value is parsed, whatever its key; the order is the map's and isn't sorted,
		// and an empty file gives an empty list.
		for (Object json : Gdx.app.getPreferences(PREFERENCE_NAME).get().values()) {
			chats.add(gson.fromJson(json.toString(), LatelyChat.class));
		}
		return chats;
	}
}
