/*
 * Lists the current user's conversations, one row per sender, built from local chat history merged
 * with unread messages fetched from the server. onShow loads the layout and a scrolling table.
 * With no logged-in session, it shows a dialog that returns to the menu with connect-on-start set.
 * Otherwise it spins a loading indicator and requests unread messages; the callback posts
 * mergeAndShow to the render thread, which groups the messages into ChatSummary objects, sorts
 * them newest first and adds a ChatRow for each. Each row then fetches its sender's profile and
 * fills in the avatar, display name and unread badge when that arrives.
 */
package com.elnevex.match3.screen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.lorrolix.common.LorroLix;
import com.lorrolix.common.ResultCallback;
import com.lorrolix.common.font.FontManager;
import com.lorrolix.common.scene2d.ui.actors.RemoteImage;
import com.lorrolix.common.scene2d.ui.screens.transition.ScreenTransition;
import com.lorrolix.common.socialize.BmobHelper;
import com.lorrolix.common.socialize.SocialSession;
import com.lorrolix.common.socialize.UserInfo;
import com.lorrolix.common.socialize.entity.ChatMessage;
import com.lorrolix.common.socialize.entity.LatelyChat;
import com.lorrolix.common.socialize.entity.SocializeUser;
import com.lorrolix.common.uiediter.UiFileUtils;
import com.lorrolix.common.utils.AudioManager;
import com.lorrolix.common.utils.GameHolder;
import com.lorrolix.common.utils.UiFactory;
import com.elnevex.match3.GameConfig;
import com.elnevex.match3.MainGame;
import com.elnevex.match3.core.dialog.SimpleDialog;
import com.elnevex.match3.core.utils.OnlineGamePreferencesHelper;
import com.elnevex.storage.chat.ChatHistory;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/*最近聊天信息窗口
 * */
public class LatestChatScreen extends BaseScreen {
	//UI components
	Actor loadingIndicator;
	ScrollPane scrollPane;
	Actor closeButton;
	Table listTable;
	
	//data models
	UserInfo currentUser;
	/**
	 * Starts empty on each show and is replaced wholesale by groupBySender.
	 */
	private List<ChatSummary> chatSummaries;
	
	@Override
	protected void onShow() {
		resetSummaries();
		
		Group loadedGroup=UiFileUtils.loadGroup("ui/screen/latestchat.xml");
		stage.addActor(loadedGroup);
		Group contentGroup=loadedGroup.findActor("group");
		closeButton=loadedGroup.findActor("close");
		
		//init ui parts for chat summary list.
		listTable=new Table();
		scrollPane=new ScrollPane(listTable);
		// Horizontal scrolling is off and vertical scrolling on, so the list moves only up and
		// down.
		scrollPane.setScrollingDisabled(true, false);
		scrollPane.setSize(contentGroup.getWidth(), contentGroup.getHeight());
		scrollPane.setPosition(0,0);
		contentGroup.addActor(scrollPane);
		
		// Without a logged-in session the method stops here, so currentUser and loadingIndicator
		// are not set by this call and no request is made.
		if(SocialSession.instance==null||!SocialSession.instance.isLoggedIn()){
			Runnable onOkAction=new Runnable() {
				@Override public void run() {
					MainGame mainGame=(MainGame)GameHolder.getGame();
					mainGame.menuScreen.setConnectOnStart(true);
					mainGame.switchScreen(mainGame.menuScreen, ScreenTransition.create(0.5f));
				}
			};
			SimpleDialog dialog=new SimpleDialog("Info","Please login first!");
			dialog.setOnOkListener(onOkAction);
			UiFactory.centerIn(dialog, stage.getRoot());
			stage.addActor(dialog);
			return;
		}
		
		// This must be set before loading, because both the query and the sender/receiver swap in
		// loadLatelyChats use its object id.
		currentUser=OnlineGamePreferencesHelper.getInstance().getCurrUser();
		
		loadingIndicator=loadedGroup.findActor("loading");
		loadingIndicator.setVisible(true);
		UiFactory.setOriginCenter(loadingIndicator);
		//spin the loading indicator
		loadingIndicator.addAction(Actions.forever(Actions.rotateBy(-360,1f)));
		//load data.
		loadUnreadMessages();
	}

	@Override
	protected void bindListeners() {
		//回退按钮
		closeButton.addListener(new ClickListener(){
			@Override
			public void clicked(InputEvent event, float x, float y) {
				onBackPressed();
				super.clicked(event, x, y);
			}
		});
	}

	@Override
	protected void onBackPressed() {
		AudioManager.playSound("sound.button.click");
		
		MainGame mainGame=(MainGame)GameHolder.getGame();
		// Back always leads to the level map, whichever screen opened this one.
		mainGame.switchScreen(mainGame.levelMapScreen, ScreenTransition.create(0.5f));
	}

	private void resetSummaries() {
		chatSummaries=new ArrayList<ChatSummary>();
	}
	
	private void loadUnreadMessages(){
		BmobHelper.getAllUnreadMessages(currentUser.getObjectId(), new ResultCallback(){
			@Override
			public void onResult(ResultCallback.Result result) {
				//a failed query answers an empty list, so the local chat history still shows.
				if(result.data!=null){
					final List<ChatMessage> messages=(List<ChatMessage>)result.data;
					// postRunnable runs mergeAndShow on the render thread, where the scene's
					// actors are updated.
					Gdx.app.postRunnable(new Runnable() {
						@Override
						public void run() {
							mergeAndShow(messages);
						}
					});
				}
			}
		});
	}

	private void mergeAndShow(List<ChatMessage> messages) {
		// Local history comes first and the fetched messages are appended; grouping then keeps the
		// newest message per sender whatever its source.
		List<ChatMessage> latestChats=loadLatelyChats();
		latestChats.addAll(messages);
		//the messages are not grouped. logical grouping are needed
		groupBySender(latestChats);
		
		rebuildList();
	}
	
	/**
	 * Each stored LatelyChat becomes a ChatMessage with state 1, so history never adds to an
	 * unread count.
	 */
	private List<ChatMessage> loadLatelyChats() {
		List<ChatMessage> chatMessages=new ArrayList<ChatMessage>();
		List<LatelyChat> latelyChats=ChatHistory.getLatelyChats();
		if(latelyChats!=null&&latelyChats.size()>0){
			for(LatelyChat latelyChat:latelyChats){
				ChatMessage message=new ChatMessage();
				message.setContent(latelyChat.getContent());
				message.setCreatedAt(latelyChat.getCreatedAt());
				message.setState(1);
				//reset sender, receiver 
				if(latelyChat.getReceiver()!=null&&latelyChat.getReceiver().equals(currentUser.getObjectId())){
					message.setSender(latelyChat.getSender());
					message.setReceiver(latelyChat.getReceiver());
				}else{
					message.setSender(latelyChat.getReceiver());
					message.setReceiver(latelyChat.getSender());
				}
				chatMessages.add(message);
			}
		}
		return chatMessages;
	}

	private void rebuildList() {
		// With no summaries, nothing is added and only the indicator is hidden.
		if(chatSummaries!=null&&chatSummaries.size()>0){
			//sort the chat summaries decending, according to the last message time.
			Collections.sort(chatSummaries, new Comparator<ChatSummary>(){
				@Override
				public int compare(ChatSummary lhs, ChatSummary rhs) {
					String lhsCrtTime=lhs.lastMessage.getCreatedAt();
					String rhsCrtTime=rhs.lastMessage.getCreatedAt();
					return compareTime(lhsCrtTime, rhsCrtTime);
				}
			});
			
			cacheFontChars(chatSummaries);
			
			// The index is 1-based because ChatRow uses its parity to alternate backgrounds: row 1
			// gets rowBg2 and row 2 gets rowBg1.
			for(int i=1;i<=chatSummaries.size();i++){
				ChatSummary summary=chatSummaries.get(i-1);
				ChatRow row=new ChatRow(i, summary);
				listTable.row();
				listTable.add(row);
			}
		}
		
		//隐藏
		loadingIndicator.setVisible(false);
	}

	/**
	 * Concatenates every non-null last-message content into one string and passes it to
	 * FontManager.loadChars in a single call before the row labels are created. Any exception is
	 * only logged, so the list is still built.
	 */
	private void cacheFontChars(List<ChatSummary> chatSummaries) {
		try{
			String content="";
			for(int i=0;i<chatSummaries.size();i++){
				ChatSummary summary=chatSummaries.get(i);
				content+=(summary.lastMessage.getContent()!=null?summary.lastMessage.getContent():"");
			}
			FontManager.loadChars(content);
		}catch(Exception e){
			Gdx.app.error(GameConfig.appName, "addFont() - error,e="+e.getMessage(),e);
		}
	}

	/**
	 * 按时间降序比较
	 * */
	private int compareTime(String timeStr1, String timeStr2) {
		// Orders times newest first. The result is negative when the first time is later and
		// positive when it is earlier; for example, a first time one hour after the second gives
		// date2.compareTo(date1) < 0. A null or unparsable time yields 0, so it counts as equal.
		int compareResult=0;
		
		if(timeStr1!=null&&timeStr2!=null){
			Date date1;
			try {
				date1 = dateTimeFormat.parse(timeStr1);
				Date date2=dateTimeFormat.parse(timeStr2);
				compareResult=date2.compareTo(date1);
			} catch (ParseException e) {e.printStackTrace();}
		}
		
		return compareResult;
	}

	/**
	 * 按发送者逻辑性分组，统计未读数并保留最新的一条信息。
	 * */
	protected void groupBySender(List<ChatMessage> messages) {
		// Keyed by sender id, so local history and fetched messages that share a sender id end up
		// in one summary.
		Map<String,ChatSummary> summaryMap=new HashMap<String,ChatSummary>();
		
		if(messages!=null&&messages.size()>0){
			for(ChatMessage message:messages){
				ChatSummary summary=summaryMap.get(message.getSender());
				if(summary!=null){
					if(message.getState()==0){//the message is not viewed.
						summary.unreadCount++;
					}
					
					ChatMessage lastMessage=summary.lastMessage;
					// Replaces the stored message only when this one is newer; compareTime is
					// negative exactly when its first argument is later, such as a message one
					// hour after the stored one.
					if(compareTime(message.getCreatedAt(), lastMessage.getCreatedAt())<0){
						summary.lastMessage=message;
					}
				}else{
					ChatSummary newSummary=new ChatSummary();
					newSummary.lastMessage=message;
					// A first message with state 0 starts the count at 1; any other state leaves
					// it at 0.
					if(message.getState()==0){
						newSummary.unreadCount=1;
					}
					summaryMap.put(message.getSender(), newSummary);
				}
			}
			// chatSummaries is replaced only when at least one message was grouped; otherwise it
			// keeps its earlier contents.
			if(summaryMap.size()>0){
				chatSummaries=new ArrayList<ChatSummary>();
				// HashMap iteration order is unspecified; rebuildList sorts the list afterwards.
				for(String key:summaryMap.keySet()){
					ChatSummary summary=summaryMap.get(key);
					chatSummaries.add(summary);
				}
			}
		}
	}

	/*
	 * 聊天汇总
	 * */
	class ChatSummary{int unreadCount;ChatMessage lastMessage;}

	//一个行布局
	class ChatRow extends Group{
		//the summary data model for this view.
		ChatSummary summary;
		//the current sender, with detail user info.
		SocializeUser user;
		
		//UI components...
		Image headImage,rowBg;
		/**
		 * Starts out holding the sender id and is switched to the display name once the profile
		 * loads.
		 */
		Label nameLabel;
		
		public ChatRow(int rowIndex,ChatSummary summary){
			this.summary=summary;
			
			// The row takes its size from the template group, which gives the table its cell
			// dimensions.
			Group rootGroup=UiFileUtils.createActor("latestChatLine", Group.class);
			rootGroup.setPosition(0, 0);
			setSize(rootGroup.getWidth(), rootGroup.getHeight());
			addActor(rootGroup);
			
			headImage=rootGroup.findActor("headImg");
			rowBg=rootGroup.findActor("rowBg");
			if(rowIndex%2==0){
				rowBg.setDrawable(UiFileUtils.createActor("rowBg1",Image.class).getDrawable());
			}else{
				rowBg.setDrawable(UiFileUtils.createActor("rowBg2",Image.class).getDrawable());
			}
			
			nameLabel=FontManager.createLabel(summary.lastMessage.getSender(),Color.BLACK);
			String content=summary.lastMessage.getContent()!=null?summary.lastMessage.getContent():"";
			// Previews longer than 30 characters are cut to the first 30 plus three dots, so a
			// 45-character message shows 33 characters.
			Label msgLabel=FontManager.createLabel(content.length()>30?(content.substring(0,30)+"..."):content,Color.DARK_GRAY);
			Group namePanel=rootGroup.findActor("nameGroup");Group msgGroup=rootGroup.findActor("msgGroup");Label timeLabel=rootGroup.findActor("timeLabel");
			namePanel.addActor(nameLabel);
			msgGroup.addActor(msgLabel);
			timeLabel.setText(formatTime(summary.lastMessage));
			
			// Starts an asynchronous profile fetch. Until it succeeds, user stays null and
			// clicking the row only plays the sound.
			loadUser(summary.lastMessage.getSender());
			bindOpenChat();
		}

		/**
		 * Turns the stored yyyy-MM-dd HH:mm:ss text into MM/dd/yy. If parsing throws, the raw
		 * value is returned unchanged.
		 */
		private String formatTime(ChatMessage message) {
			String result=message.getCreatedAt();
			try{
				Date date=dateTimeFormat.parse(result);
				result=dateFormat.format(date);
			}catch(Exception e){e.printStackTrace();}
			return result;
		}

		private void bindOpenChat() {
			addListener(new ClickListener(){
				@Override
				public void clicked(InputEvent event, float x, float y) {
					AudioManager.playSound("sound.button.click");
					
					// Opening a chat needs both users known and distinct and a chat service
					// present; otherwise the click does nothing more.
					if(currentUser!=null&&user!=null&&!currentUser.equals(user)){
						//打开聊天界面
						if(LorroLix.chatService!=null){
							LorroLix.chatService.openChat(currentUser, user);
						}
					}
					
					super.clicked(event, x, y);
				}
			});
		}

		private void loadUser(String userId) {
			BmobHelper.getBmobUser(userId, new ResultCallback(){
				@Override
				public void onResult(ResultCallback.Result result) {
					// Only a successful result with data is used; any other result leaves the row
					// as it was first built.
					if(result.success&&result.data!=null){
						user=(SocializeUser)result.data;
						Gdx.app.postRunnable(new Runnable() {
							@Override
							public void run() {
								applyUserInfo();
							}
						});
					}
				}
			});
		}

		private void applyUserInfo() {
			if(user!=null){
				// A RemoteImage is built from the user's head picture name and URL, with the
				// headSomeone drawable passed in as well. It is laid over headImg at the same
				// position and size.
				Drawable headDrawable=UiFileUtils.createActor("headSomeone",Image.class).getDrawable();
				RemoteImage headRemoteImage=new RemoteImage(user.getHeadPicFileName(), user.getHeadPicUrl(),headDrawable);
				headRemoteImage.setSize(headImage.getWidth(), headImage.getHeight());
				headRemoteImage.setPosition(headImage.getX(),headImage.getY());
				headImage.getParent().addActor(headRemoteImage);
				//未读提示组件
				if(summary.unreadCount>0){
					Group unreadGroup=new Group();
					unreadGroup.setSize(31, 31);
					//背景
					Image circle=UiFactory.createCircle(Color.RED,15);
					circle.setSize(unreadGroup.getWidth(), unreadGroup.getHeight());
					unreadGroup.addActor(circle);
					//上面的数字标签
					Label unreadLabel=UiFactory.createLabel("size32", String.valueOf(summary.unreadCount), Color.WHITE);
					UiFactory.centerIn(unreadLabel, unreadGroup);unreadGroup.addActor(unreadLabel);
					//摆放至适当位置
					unreadGroup.setPosition(getWidth()-unreadGroup.getWidth()-10,getHeight()/2-unreadGroup.getHeight()/2-10);
					//放入大容器
					addActor(unreadGroup);
				}
				String nameFromUser=user.getDisplayName();
				// Glyphs for the display name are loaded before the label text is set.
				FontManager.loadChars(nameFromUser);
				nameLabel.setText(nameFromUser);
			}
		}
	}
	
	/**
	 * compareTime and formatTime depend on message times matching this exact pattern. Any other
	 * text compares as equal and is shown unformatted.
	 */
	private DateFormat dateTimeFormat=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	/**
	 * Short display format used for each row's time label.
	 */
	private DateFormat dateFormat=new SimpleDateFormat("MM/dd/yy");
}
