package com.elnevex.storage.chat;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.google.gson.Gson;
import com.lorrolix.common.socialize.entity.LatelyChat;

import java.util.ArrayList;
import java.util.List;

/**
 * The last message of each recent chat, kept on this device (one per sender and receiver).
 */
public class ChatHistory {
	private static final String PREFERENCE_NAME = "chat_history";
	private static final Gson gson = new Gson();

	public static List<LatelyChat> getLatelyChats() {
		List<LatelyChat> chats = new ArrayList<LatelyChat>();
		for (Object json : Gdx.app.getPreferences(PREFERENCE_NAME).get().values()) {
			chats.add(gson.fromJson(json.toString(), LatelyChat.class));
		}
		return chats;
	}

	/** Replaces the kept message of the same sender and receiver. */
	public static void save(LatelyChat chat) {
		Preferences pref = Gdx.app.getPreferences(PREFERENCE_NAME);
		pref.putString(chat.getSender() + "|" + chat.getReceiver(), gson.toJson(chat));
		pref.flush();
	}
}
