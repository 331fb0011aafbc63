/*
 * Shows a paged ranking of users fetched through BmobHelper, laid out from the leaderboard UI
 * file. onShow reads the login state and builds a vertical scroll pane inside either the logged-in
 * or the logged-out group. It then requests page 1. Each fetched page comes back through a
 * callback, is handed to the render thread with postRunnable, and addRows turns it into RankRow
 * actors before advancing the page counter. The load-more button repeats the request for the next
 * page, and the visible loading icon blocks overlapping requests. When logged in, a MyRankRow
 * shows the player's own position, filled in by a second query.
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
import com.lorrolix.common.socialize.entity.GetUserRankPositionResp;
import com.lorrolix.common.socialize.entity.SocializeUser;
import com.lorrolix.common.uiediter.UiFileUtils;
import com.lorrolix.common.utils.AudioManager;
import com.lorrolix.common.utils.GameHolder;
import com.lorrolix.common.utils.UiFactory;
import com.elnevex.match3.GameConfig;
import com.elnevex.match3.MainGame;
import com.elnevex.match3.core.dialog.SimpleDialog;
import com.elnevex.match3.core.utils.OnlineGamePreferencesHelper;

import java.util.ArrayList;
import java.util.List;

public class LeaderboardScreen extends BaseScreen {
	
	/******************************* needed ui components *******************************/
	
	//actors from ui file
	Actor closeButton;
	Actor loadingMoreButton;
	Table rankTable;
	ScrollPane rankScrollPane;
	Actor loadingIcon;
	
	//three groups in the ui file.
	Group noLoginGroup;
	Group loginGroup;
	Group myInfoGroup;
	
	/**
	 * Holds only the page that was just fetched: loadPage's callback sets it, and addRows consumes
	 * it and sets it back to null.
	 */
	List<SocializeUser> rankUsers;
	/**
	 * Null unless resetPaging found a logged-in session; the layout in onShow, the chat button in
	 * each row and the row click handling all branch on it.
	 */
	UserInfo myUser;
	
	//paging
	int page = 1;
	/**
	 * page is the 1-based number of the next page to request; with pageSize it also gives each
	 * row's absolute rank.
	 */
	int pageSize = 20;

	@Override
	protected void onShow() {
		//reset paging info
		resetPaging();
		
		//obtain the group in ui file
		Group g = UiFileUtils.loadGroup("ui/screen/leaderboard.xml");

		stage.addActor(g);
		loginGroup = g.findActor("loginGroup");
		noLoginGroup = g.findActor("noLoginGroup");
		myInfoGroup =  g.findActor("myInfoGroup");
		//other actors
		closeButton = g.findActor("close");
		loadingMoreButton = g.findActor("loadingMore");
		loadingIcon = g.findActor("loading");
		
		//scroll pane
		rankTable = new Table();
        rankScrollPane = new ScrollPane(rankTable);
        // Horizontal scrolling is disabled and vertical scrolling is kept, so the rows only scroll
        // up and down.
        rankScrollPane.setScrollingDisabled(true, false);
        rankScrollPane.setPosition(0, 0);
        
        //show different UI according to the user's login status.
		if (myUser != null) {
			// The pane takes the size of the group that will hold it, so it fills that group's
			// area.
			rankScrollPane.setSize(loginGroup.getWidth(), loginGroup.getHeight());
			loginGroup.addActor(rankScrollPane);
			loginGroup.setVisible(true);
			myInfoGroup.setVisible(true);
			noLoginGroup.setVisible(false);
			
			// The row starts with rank 0, which fillTexts shows as "?" until MyRankRow's own query
			// answers.
			MyRankRow myRankRow = new MyRankRow(myUser);
			myRankRow.setPosition(myInfoGroup.getWidth() / 2 - myRankRow.getWidth() / 2,
					myInfoGroup.getHeight() / 2 - myRankRow.getHeight() / 2);
			myInfoGroup.addActor(myRankRow);
		} else {
			rankScrollPane.setSize(noLoginGroup.getWidth(), noLoginGroup.getHeight());
			noLoginGroup.addActor(rankScrollPane);
			noLoginGroup.setVisible(true);
			loginGroup.setVisible(false);
			myInfoGroup.setVisible(false);
		}
		
		//let the loading icon run.
		UiFactory.setOriginCenter(loadingIcon);
		// The icon turns once per second, forever, around the centre that setOriginCenter gave it.
		loadingIcon.addAction(Actions.forever(Actions.rotateBy(-360f, 1f)));
		
		loadPage(page, pageSize);
	}
	
	@Override
	protected void bindListeners() {
		closeButton.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				onBackPressed();
				super.clicked(event, x, y);
			}
		});
		loadingMoreButton.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				AudioManager.playSound("sound.button.click");
				// page is advanced in addRows, not here, so this asks for the page after the last
				// one that was added; while a page loads (its icon shows) a tap asks for nothing.
				if (!loadingIcon.isVisible()) {
					loadingIcon.setVisible(true);
					loadPage(page, pageSize);
				}
				super.clicked(event, x, y);
			}
		});
	}

	@Override
	protected void onBackPressed() {
		//sounds
		AudioManager.playSound("sound.button.click");
		 
		//switch to the level map
		MainGame game = (MainGame) GameHolder.getGame();
		// Leaves for the level map with a 0.5 second transition.
		game.switchScreen(game.levelMapScreen, ScreenTransition.create(0.5f));
	}

	/**
	 * add more rows to the rankTable, according to the "rankUsers" List.
	 */
	public void addRows() {
		//load font resources
		loadFonts(rankUsers);
		
		//add rows to rankTable
		for (int i = 1; i <= rankUsers.size(); i++) {
			UserInfo user = rankUsers.get(i - 1);
			// The rank is computed before page is incremented, so page is still the number of the
			// page being added; with pageSize 20 and page 2, i = 1..20 gives ranks 21..40.
			int rank = (page - 1) * pageSize + i;
			RankRow rr = new RankRow(rank, user);
			rankTable.row();
			rankTable.add(rr);
		}
		
		//clean cache
		rankUsers = null;
		//to next page
		page++;
		
		//hide the loading icon
		loadingIcon.setVisible(false);
		
		//scroll to the bottom once more than one page has been loaded.
		if (page > 2) {
			// page is already incremented here, so page > 2 means at least two pages are in the
			// table. After 0.4 seconds, scrollTo at y 0 moves the view to the bottom of the y-up
			// table, where the newest rows sit.
			rankScrollPane.addAction(Actions.delay(0.4f, Actions.run(new Runnable() {
				@Override
				public void run() {
					rankScrollPane.scrollTo(0, 0, stage.getWidth(), stage.getHeight());
				}
			})));
		}
	}

	/**
	 * The request callback only stores the data; postRunnable runs addRows on the render thread,
	 * where the scene2d actors are changed.
	 */
	private void loadPage(final int pageNo, final int size) {
		BmobHelper.getUserTopRank(pageNo, size, new ResultCallback() {
			@Override
			public void onResult(final ResultCallback.Result result) {
				// A null result becomes an empty list, so addRows still hides the icon and
				// advances page even when no rows arrive.
				rankUsers = (List<SocializeUser>) result.data;
				if (rankUsers == null) {
					rankUsers = new ArrayList<SocializeUser>();
				}
				Gdx.app.postRunnable(new Runnable() {
					@Override
					public void run() {
						addRows();
					}
				});
			}
		});
	}

	/**
	 * 读取昵称所需的所有字体
	 */
	private void loadFonts(List<SocializeUser> users) {
		try {
			//取得所有的字符
			String chars = "";
			// Every non-null display name is joined into one string, so FontManager can load the
			// glyphs for all names before the row labels are created.
			for (int i = 0; i < users.size(); i++) {
				SocializeUser user = users.get(i);
				if (user.getDisplayName() != null) {
					chars = chars + user.getDisplayName();
				}
			}
			//读取字体
			FontManager.loadChars(chars);
		} catch (Exception e) {
			// A failure is only logged, and addRows goes on to build the rows.
			Gdx.app.error(GameConfig.appName, "addFont() - error,e=" + e.getMessage(), e);
		}
	}

	/**
	 * myUser is assigned only when a session exists and is logged in. Otherwise it is null.
	 */
	private void resetPaging() {
		// pageSize is set back to 20 along with the page, so each visit starts from rank 1.
		page = 1;
		pageSize = 20;
		myUser = null;
		// myUser stays null without a session, and also if the preferences helper returns no
		// current user.
		if (SocialSession.instance != null && SocialSession.instance.isLoggedIn()) {
			myUser = OnlineGamePreferencesHelper.getInstance().getCurrUser();
		}
	}
	
	/**
	 * The current player's row: it uses rowBg3, shows no crown and no chat button, and its rank,
	 * level and score are replaced by the server's answer.
	 */
	class MyRankRow extends RankRow {

		public MyRankRow(UserInfo user) {
			// super runs styleRow, which this class overrides, and fillTexts with rank 0, so the
			// row first shows "?". The query starts only after the whole row is built.
			super(0, user);
			queryMyRank();
		}

		private void queryMyRank() {
			// The query is by the user's object id. Only a successful, non-null answer changes the
			// row; otherwise "?" and the local level and score stay.
			BmobHelper.getUserRankPosition(user.getObjectId(), new ResultCallback() {
				@Override
				public void onResult(final ResultCallback.Result result) {
					if (result.success) {
						GetUserRankPositionResp obj = (GetUserRankPositionResp) result.data;
						if (obj != null) {
							// rank is written on the callback, but every label change is posted to
							// the render thread.
							rank = obj.getCount();
							Gdx.app.postRunnable(new Runnable() {
								@Override
								public void run() {
									updateRankLabel();
									levelLabel.setText(String.valueOf(obj.getPassLevel()));
									scoreLabel.setText(String.valueOf(obj.getScore()));
									UiFactory.centerLabel(levelLabel);
								}
							});
						}
					}
				}
			});
		}
		
		private void updateRankLabel() {
			rankLabel.setText(String.valueOf(rank));
			//font scale
			int textLength = ("" + rank).length();
			// The scale is set by digit count: 4 digits give 0.9 and 5 digits give 0.85; every
			// other length, such as rank 42 or rank 123456, gets 0.8.
			if (textLength == 4) {
				rankLabel.setFontScale(0.9f);
			} else if (textLength == 5) {
				rankLabel.setFontScale(0.85f);
			} else {
				rankLabel.setFontScale(0.8f);
			}
			UiFactory.centerLabel(rankLabel);
		}
		
		@Override
		protected void styleRow() {
			// The player's own row always shows the number, even for ranks 1 to 3, instead of a
			// crown.
			chatButton.setVisible(false);
			rankLabel.setVisible(true);
			crownImg.setVisible(false);
			rowBg.setDrawable(UiFileUtils.createActor("rowBg3", Image.class).getDrawable());
		}
		
	}

	/**
	 * One leaderboard line built from the "leaderboardLine" template. initActors must run first in
	 * the constructor, because styleRow, addHead and fillTexts all use the actors it looks up.
	 */
	class RankRow extends Group {
		
		int rank;
		UserInfo user;
		//actors in this row
		Group rowGroup;
		Image crownImg;
		Image rowBg;
		Image headImg;
		Label rankLabel;
		Label scoreLabel;
		Label levelLabel;
		Group nameGroup;
		Actor chatButton;

		public RankRow(int rank, UserInfo user) {
			super();
			this.rank = rank;
			this.user = user;
			initActors();
			styleRow();
			addHead();
			fillTexts();
            
            addClickListener();
		}

		/**
		 * 样式, rowBg，crownImg, rankLabel.<br/>
		 */
		protected void styleRow() {
			// Ranks 1 to 3 get the image crown1, crown2 or crown3 and background rowBg1, and the
			// number is hidden; every other rank shows its number on rowBg2.
			if (rank == 1 || rank == 2 || rank == 3) {
				crownImg.setVisible(true);
				rankLabel.setVisible(false);
				crownImg.setDrawable(UiFileUtils.createActor("crown" + rank, Image.class).getDrawable());
				rowBg.setDrawable(UiFileUtils.createActor("rowBg1", Image.class).getDrawable());
			} else {
				crownImg.setVisible(false);
				rankLabel.setVisible(true);
				
				rowBg.setDrawable(UiFileUtils.createActor("rowBg2", Image.class).getDrawable());
			}
		}

		protected void initActors() {
			rowGroup = UiFileUtils.createActor("leaderboardLine", Group.class);
			setSize(rowGroup.getWidth(), rowGroup.getHeight());
			rowGroup.setPosition(0, 0);
			addActor(rowGroup);
			crownImg = rowGroup.findActor("crownImg");
			rowBg = rowGroup.findActor("rowBg");
			headImg = rowGroup.findActor("headImg");
			rankLabel = rowGroup.findActor("rankLabel");
			scoreLabel = rowGroup.findActor("scoreLabel");
			levelLabel = rowGroup.findActor("levelLabel");
			nameGroup = rowGroup.findActor("nameGroup");
			chatButton = rowGroup.findActor("chat");
			// The chat button pulses between scale 1 and 1.2, 2 seconds each way. It does so on
			// every row except the one whose user equals the logged-in user, including all rows
			// when nobody is logged in.
			if (user == null || myUser == null || !myUser.equals(user)) {
				UiFactory.setOriginCenter(chatButton);
	            chatButton.addAction(Actions.forever(Actions.sequence(
	            		Actions.scaleTo(1.2f, 1.2f, 2f),
	            		Actions.scaleTo(1f, 1f, 2f))));
			} else {
				chatButton.setVisible(false);
			}
		}
		
		protected void addHead() {
			Drawable d = UiFileUtils.createActor("headSomeone", Image.class).getDrawable();
			// The remote head picture uses the "headSomeone" drawable as its default. It is placed
			// over the headImg placeholder with the same bounds, and the placeholder stays in the
			// group.
			RemoteImage headPic = new RemoteImage(user.getChannalUserId(), user.getHeadPicUrl(), d);
			headPic.setSize(headImg.getWidth(), headImg.getHeight());
			headPic.setPosition(headImg.getX(), headImg.getY());
			rowGroup.addActor(headPic);
		}

		protected void fillTexts() {
			//nameText
			Color color = Color.BLACK;
			// Names of the top three are drawn in red, all others in black.
			if (rank == 1 || rank == 2 || rank == 3) {
				color = Color.RED;
			}
			Label nameText = FontManager
					.createLabel(user.getDisplayName(), color);
			UiFactory.centerIn(nameText, nameGroup);
			nameGroup.addActor(nameText);
			
			//score text
			scoreLabel.setText(String.valueOf(user.getScore()));
            
			//level text
			levelLabel.setText(String.valueOf(user.getPassLevel()));
            
            //rank text
			if (rank <= 0) {
				// Only MyRankRow's initial rank 0 reaches this branch.
				rankLabel.setText("?");
			} else {
				rankLabel.setText(String.valueOf(rank));
			}
            
			UiFactory.centerLabel(levelLabel);
			UiFactory.centerLabel(rankLabel);
		}
		
		protected void addClickListener() {
            // For a logged-in user, tapping their own row does nothing. Tapping another row opens
            // a chat when chatService exists, and counts the event when analyticsService also
            // exists.
            addListener(new ClickListener() {
            	@Override
            	public void clicked(InputEvent event, float x, float y) {
            		// Without a logged-in user, a tap only offers a dialog. Its OK button opens
            		// the menu screen and connects at start.
            		if (myUser != null) {
                		//send chat request
                		if (myUser.getObjectId().equals(user.getObjectId())) {
                			//myself
                		} else {
                			if (LorroLix.chatService != null) {
								LorroLix.chatService.openChat(myUser, user);
                    			//click stat
                				if (LorroLix.analyticsService != null) {
                					LorroLix.analyticsService.onEvent(GameConfig.eventGotoChat);
                				}
                			}
                		}
            		} else {
            			Runnable okCallback = new Runnable() {
							@Override
							public void run() {
								MainGame game = (MainGame) GameHolder.getGame();
								game.menuScreen.setConnectOnStart(true);
								game.switchScreen(game.menuScreen, ScreenTransition.create(0.5f));
							}
						};
						SimpleDialog dialog = new SimpleDialog("Info", "Please login first!");
						dialog.setOnOkListener(okCallback);
						// The dialog is centred on the stage root and added to the stage, over the
						// leaderboard.
						UiFactory.centerIn(dialog, LeaderboardScreen.this.stage.getRoot());
                		LeaderboardScreen.this.stage.addActor(dialog);
            		}
            		super.clicked(event, x, y);
            	}
			});
		}
	}

}
