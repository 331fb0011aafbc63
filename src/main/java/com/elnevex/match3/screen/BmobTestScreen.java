/*
 * Builds a debug screen of tappable labels, each of which fires one BmobHelper call with
 * hard-coded arguments. Every call's ResultCallback writes what comes back to standard output, so
 * results appear only in the console. onShow creates the close button and the labels and adds them
 * to root. bindListeners then attaches one click listener to each of them, so onShow must have run
 * first. The close button leaves through onBackPressed, which switches to the menu screen. The
 * init-tables label registers a batch of generated users one at a time, pausing between
 * registrations.
 */
package com.elnevex.match3.screen;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.lorrolix.common.ResultCallback;
import com.lorrolix.common.socialize.BmobHelper;
import com.lorrolix.common.socialize.entity.ChatMessage;
import com.lorrolix.common.socialize.entity.LevelData;
import com.lorrolix.common.socialize.entity.SocializeUser;
import com.lorrolix.common.font.FontManager;
import com.lorrolix.common.utils.GameHolder;
import com.lorrolix.common.utils.UiFactory;
import com.elnevex.match3.MainGame;

import java.util.ArrayList;
import java.util.List;

/**
 * Debug screen with one clickable label per BmobHelper call.
 */
public class BmobTestScreen extends BaseScreen {
    /**
     * Each of the following widgets gets exactly one click listener in bindListeners, which runs
     * the matching BmobHelper call.
     */
    ImageButton closeButton;

    /**
     * onShow stacks these labels at x 100, 50 units apart in y from 50 up to 750, except
     * latelyMessagesLabel, which sits at y 0. Each label's text names the call that a tap on it
     * triggers.
     */
    Label initTablesLabel;
    Label levelTopRankLabel;
    Label userAllLevelDataLabel;
    Label saveLevelDataLabel;
    Label updateLevelDataLabel;
    Label bmobUserByChannelLabel;
    Label batchSaveLevelDatasLabel;
    Label saveLevelDatasAndUserInfoLabel;
    Label updateLevelDatasAndUserInfoLabel;
    Label userRankPositionLabel;
    Label saveChatMessageLabel;
    Label unreadMessagesLabel;
    Label markMessageReadedLabel;
    Label bmobUserLabel;
    Label latelyMessagesLabel;
    Label latelyUnreadMessagesLabel;

    /**
     * Registers one generated SocializeUser per name, pairing names[i] with headUrls[i]. Each
     * callback prints only the success flag. Both arrays hold 26 entries, so 26 registrations are
     * sent.
     */
    private void insertFakeUsers() {
        // Each entry is used as the display name, first name, last name and username of one user.
        String[] names = { "Alma", "Brina", "Celia", "Dora", "Elka", "Fiona", "Greta", "Hanna",
                "Ilse", "Jana", "K Lorin", "Lena", "MoMo", "Nadia", "Olga", "Petra", "Quinn Ravel",
                "Rita", "Selma Tovar", "Tilda", "Celia", "Una", "Vera", "Walter", "Xenia", "Yvonne" };
        String[] headUrls = {
                "https://avatars.example/head/00.jpg",
                "https://avatars.example/head/01.jpg",
                "https://avatars.example/head/02.jpg",
                "https://avatars.example/head/03.jpg",
                "https://avatars.example/head/04.jpg",
                "https://avatars.example/head/05.jpg",
                "https://avatars.example/head/06.jpg",
                "https://avatars.example/head/07.jpg",
                "https://avatars.example/head/08.jpg",
                "https://avatars.example/head/09.jpg",
                "https://avatars.example/head/10.jpg",
                "https://avatars.example/head/04.jpg",
                "https://avatars.example/head/12.jpg",
                "https://avatars.example/head/13.jpg",
                "https://avatars.example/head/14.jpg",
                "https://avatars.example/head/04.jpg",
                "https://avatars.example/head/16.jpg",
                "https://avatars.example/head/17.jpg",
                "https://avatars.example/head/18.jpg",
                "https://avatars.example/head/19.jpg",
                "https://avatars.example/head/20.jpg",
                "https://avatars.example/head/21.jpg",
                "https://avatars.example/head/22.jpg",
                "https://avatars.example/head/23.jpg",
                "https://avatars.example/head/24.jpg",
                "https://avatars.example/head/25.jpg" };
        // The bound checks both lengths, so the loop stops at the shorter array if the two ever
        // differ in size.
        for (int i = 0; i < names.length && i < headUrls.length; i++) {
            String name = names[i];
            String headUrl = headUrls[i];
            SocializeUser user = new SocializeUser();
            user.setChannalCode("2");
            // This is string concatenation, not addition: i = 0 gives "100000" and i = 12 gives
            // "1000012", so every user gets a distinct channel user id.
            user.setChannalUserId("10000" + i);
            user.setDisplayName(name);
            user.setFirstName(name);
            user.setGender(1);
            user.setHeadPicFileName("head");
            user.setHeadPicUrl(headUrl);
            user.setLastName(name);
            // MathUtils.random(int, int) includes both ends, so the pass level falls in 1..80.
            int level = MathUtils.random(1, 80);
            user.setPassLevel(level);
            // Score is level * 4000 plus a bonus of 10..1000 in steps of 10. For example, level 5
            // with a draw of 7 gives 20000 + 70 = 20070. The bonus never reaches 4000, so a higher
            // level always yields a higher score; overall scores span 4010 to 321000.
            user.setScore(level * 4000 + MathUtils.random(1, 100) * 10);
            user.setUsername(name);
            // Any exception from the sleep or the register call is caught and ignored, and the
            // loop goes on to the next user.
            try {
                // Pauses 200 ms on the calling thread before each registration. With 26 users the
                // loop takes at least 5.2 seconds, and it runs inside the click handler.
                Thread.sleep(200);
                BmobHelper.register(user, new ResultCallback() {
                    @Override
                    public void onResult(ResultCallback.Result result) {
                        System.out.println(result.success);
                    }
                });
            } catch (Exception e) {
            }
        }
    }

    /**
     * Updates an existing level record and an existing user in one call, addressing both by fixed
     * object ids. Only score and star count are set on the level record, and only pass level and
     * score on the user.
     */
    public static void testUpdateLevelDatasAndUserInfo() {
        LevelData levelData = new LevelData();
        levelData.setObjectId("54bbda9cf8");
        levelData.setScore(5454);
        levelData.setStarNum(2);
        SocializeUser user = new SocializeUser();
        user.setObjectId("0c4ddb1405");
        user.setPassLevel(34);
        user.setScore(666666);
        BmobHelper.updateLevelDatasAndUpdateUserInfo(levelData, user, new ResultCallback() {
            @Override
            public void onResult(ResultCallback.Result result) {
                System.out.println(result.success);
                System.out.println(result.message);
                System.out.println(result.data);
            }
        });
    }

    /**
     * Requests a rank position with a fixed id argument and prints the success flag, message and
     * data from the callback.
     */
    public static void testGetUserRankPosition() {
        BmobHelper.getUserRankPosition("", new ResultCallback() {
            @Override
            public void onResult(ResultCallback.Result result) {
                System.out.println(result.success);
                System.out.println(result.message);
                System.out.println(result.data);
            }
        });
    }

    /**
     * Saves one chat message with state 0 and type 0. Its receiver "def" is the same id that
     * testGetAllUnreadMessages queries with.
     */
    public static void testSaveChatMessage() {
        ChatMessage msg = new ChatMessage();
        msg.setSender("abc");
        msg.setReceiver("def");
        msg.setContent("这就是消息啊,abc123");
        msg.setState(0);
        msg.setType(0);
        BmobHelper.saveChatMessage(msg, new ResultCallback() {
            @Override
            public void onResult(ResultCallback.Result result) {
                System.out.println(result.success);
                System.out.println(result.message);
                System.out.println(result.data);
            }
        });
    }

    /**
     * Queries unread messages for the id "def" and prints the three callback fields.
     */
    public static void testGetAllUnreadMessages() {
        BmobHelper.getAllUnreadMessages("def", new ResultCallback() {
            @Override
            public void onResult(ResultCallback.Result result) {
                System.out.println(result.success);
                System.out.println(result.message);
                System.out.println(result.data);
            }
        });
    }

    /**
     * Marks the message with the fixed object id as read and prints the outcome.
     */
    public static void testMarkMessageReaded() {
        BmobHelper.markMessageReaded("9d51429721", new ResultCallback() {
            @Override
            public void onResult(ResultCallback.Result result) {
                System.out.println(result.success);
                System.out.println(result.message);
                System.out.println(result.data);
            }
        });
    }

    /**
     * Looks up one user by a fixed object id; the id is also the first argument of both
     * lately-messages tests.
     */
    public static void testGetBmobUser() {
        BmobHelper.getBmobUser("b48d02d04e", new ResultCallback() {
            @Override
            public void onResult(ResultCallback.Result result) {
                System.out.println(result.success);
                System.out.println(result.message);
                System.out.println(result.data);
            }
        });
    }

    /**
     * Requests recent messages between the two fixed ids, passing 50 as the third argument. The
     * callback prints the list size and then each message.
     */
    public static void testGetLatelyMessages() {
        BmobHelper.getLatelyMessages("b48d02d04e", "d2de5e8f68", 50, new ResultCallback() {
            @Override
            public void onResult(ResultCallback.Result result) {
                System.out.println(result.success);
                System.out.println(result.message);
                // Relies on data holding a List of ChatMessage. The cast is unchecked, so element
                // types are only verified when the loop assigns each element to msg.
                @SuppressWarnings("unchecked") List<ChatMessage> list = (List<ChatMessage>) result.data;
                System.out.println("list.size()=" + list.size());
                for (ChatMessage msg : list) {
                    System.out.println(msg);
                }
            }
        });
    }

    /**
     * Same ids and printing as testGetLatelyMessages, but without a count argument.
     */
    public static void testGetLatelyUnreadMessages() {
        BmobHelper.getLatelyUnreadMessages("b48d02d04e", "d2de5e8f68", new ResultCallback() {
            @Override
            public void onResult(ResultCallback.Result result) {
                System.out.println(result.success);
                System.out.println(result.message);
                // The same unchecked-list precondition holds here as in testGetLatelyMessages.
                @SuppressWarnings("unchecked") List<ChatMessage> list = (List<ChatMessage>) result.data;
                System.out.println("list.size()=" + list.size());
                for (ChatMessage msg : list) {
                    System.out.println(msg);
                }
            }
        });
    }

    /**
     * Fetches the running game as MainGame and switches to its menuScreen; the close button's
     * listener calls this.
     */
    @Override
    protected void onBackPressed() {
        MainGame game = GameHolder.getGameAs(MainGame.class);
        game.switchScreen(game.menuScreen);
    }

    /**
     * Despite its name, this only delegates to insertFakeUsers and does no other setup.
     */
    private void initTables() {
        insertFakeUsers();
    }

    /**
     * bindListeners dereferences every field assigned here, so this method has to run before it.
     */
    @Override
    protected void onShow() {
        // The close button is added to root before the labels, so it needs the toFront call at the
        // end of onShow to end up on top.
        closeButton = UiFactory.createImageButton("common/close");
        closeButton.setPosition(420, 740);
        root.addActor(closeButton);

        initTablesLabel = FontManager.createLabel("testInitTables", Color.WHITE);
        initTablesLabel.setPosition(100, 50);
        root.addActor(initTablesLabel);

        levelTopRankLabel = FontManager.createLabel("testGetLevelDataTopRank", Color.WHITE);
        levelTopRankLabel.setPosition(100, 100);
        root.addActor(levelTopRankLabel);

        userAllLevelDataLabel = FontManager.createLabel("testGetUserAllLevelData", Color.WHITE);
        userAllLevelDataLabel.setPosition(100, 150);
        root.addActor(userAllLevelDataLabel);

        saveLevelDataLabel = FontManager.createLabel("testSaveLevelData", Color.WHITE);
        saveLevelDataLabel.setPosition(100, 200);
        root.addActor(saveLevelDataLabel);

        updateLevelDataLabel = FontManager.createLabel("testUpdateLevelData", Color.WHITE);
        updateLevelDataLabel.setPosition(100, 250);
        root.addActor(updateLevelDataLabel);

        bmobUserByChannelLabel = FontManager.createLabel("testGetBmobUserByChannalUserId", Color.WHITE);
        bmobUserByChannelLabel.setPosition(100, 300);
        root.addActor(bmobUserByChannelLabel);

        batchSaveLevelDatasLabel = FontManager.createLabel("testBatchSaveLevelDatas", Color.WHITE);
        batchSaveLevelDatasLabel.setPosition(100, 350);
        root.addActor(batchSaveLevelDatasLabel);

        saveLevelDatasAndUserInfoLabel = FontManager.createLabel("testSaveLevelDatasAndUpdateUserInfo", Color.WHITE);
        saveLevelDatasAndUserInfoLabel.setPosition(100, 400);
        root.addActor(saveLevelDatasAndUserInfoLabel);

        updateLevelDatasAndUserInfoLabel = FontManager.createLabel("testUpdateLevelDatasAndUpdateUserInfo", Color.WHITE);
        updateLevelDatasAndUserInfoLabel.setPosition(100, 450);
        root.addActor(updateLevelDatasAndUserInfoLabel);

        userRankPositionLabel = FontManager.createLabel("testGetUserRankPosition", Color.WHITE);
        userRankPositionLabel.setPosition(100, 500);
        root.addActor(userRankPositionLabel);

        saveChatMessageLabel = FontManager.createLabel("testSaveChatMessage", Color.WHITE);
        saveChatMessageLabel.setPosition(100, 550);
        root.addActor(saveChatMessageLabel);

        unreadMessagesLabel = FontManager.createLabel("getUnreadMessages", Color.WHITE);
        unreadMessagesLabel.setPosition(100, 600);
        root.addActor(unreadMessagesLabel);

        markMessageReadedLabel = FontManager.createLabel("markMessageReaded", Color.WHITE);
        markMessageReadedLabel.setPosition(100, 650);
        root.addActor(markMessageReadedLabel);

        bmobUserLabel = FontManager.createLabel("getBmobUser", Color.WHITE);
        bmobUserLabel.setPosition(100, 700);
        root.addActor(bmobUserLabel);

        latelyMessagesLabel = FontManager.createLabel("getLatelyMessages", Color.WHITE);
        // This label goes at y 0, below initTablesLabel at 50, rather than continuing the 50-unit
        // column upward.
        latelyMessagesLabel.setPosition(100, 0);
        root.addActor(latelyMessagesLabel);

        latelyUnreadMessagesLabel = FontManager.createLabel("getLatelyUnreadMessages", Color.WHITE);
        // At y 750 this is the topmost label, sitting just above the close button's y of 740.
        latelyUnreadMessagesLabel.setPosition(100, 750);
        root.addActor(latelyUnreadMessagesLabel);
        // That label spans the close button, so the button is brought above it to take its taps.
        closeButton.toFront();
    }

    @Override
    protected void bindListeners() {
        // Each listener runs its action first and then calls super.clicked. ClickListener.clicked
        // is empty in libGDX, so the super call adds no behaviour.
        closeButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // The switch to the menu screen happens inside the click event, before
                // super.clicked returns.
                onBackPressed();
                super.clicked(event, x, y);
            }
        });

        initTablesLabel.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // initTables blocks this handler for the whole registration loop, which sleeps 200
                // ms per user.
                initTables();
                super.clicked(event, x, y);
            }
        });

        levelTopRankLabel.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Calls the instance method testLevelDataTopRank, unlike the static tests that
                // some of the other listeners call.
                testLevelDataTopRank();
                super.clicked(event, x, y);
            }
        });

        userAllLevelDataLabel.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                testGetUserAllLevelData();
                super.clicked(event, x, y);
            }
        });

        saveLevelDataLabel.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                testSaveLevelData();
                super.clicked(event, x, y);
            }
        });

        updateLevelDataLabel.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                testUpdateLevelData();
                super.clicked(event, x, y);
            }
        });

        bmobUserByChannelLabel.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                testGetBmobUserByChannelUserId();
                super.clicked(event, x, y);
            }
        });

        batchSaveLevelDatasLabel.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                testBatchSaveLevelDatas();
                super.clicked(event, x, y);
            }
        });

        saveLevelDatasAndUserInfoLabel.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                testSaveLevelDatasAndUserInfo();
                super.clicked(event, x, y);
            }
        });

        updateLevelDatasAndUserInfoLabel.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                testUpdateLevelDatasAndUserInfo();
                super.clicked(event, x, y);
            }
        });

        userRankPositionLabel.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                testGetUserRankPosition();
                super.clicked(event, x, y);
            }
        });

        saveChatMessageLabel.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                testSaveChatMessage();
                super.clicked(event, x, y);
            }
        });

        unreadMessagesLabel.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                testGetAllUnreadMessages();
                super.clicked(event, x, y);
            }
        });

        markMessageReadedLabel.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                testMarkMessageReaded();
                super.clicked(event, x, y);
            }
        });

        bmobUserLabel.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                testGetBmobUser();
                super.clicked(event, x, y);
            }
        });

        latelyMessagesLabel.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                testGetLatelyMessages();
                super.clicked(event, x, y);
            }
        });

        latelyUnreadMessagesLabel.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                testGetLatelyUnreadMessages();
                super.clicked(event, x, y);
            }
        });
    }

    /**
     * Requests a top ranking with the arguments 1000 and 2. The 1000 is the same number that
     * testSaveLevelData and testUpdateLevelData store as the level.
     */
    public void testLevelDataTopRank() {
        BmobHelper.getLevelDataTopRank(1000, 2, new ResultCallback() {
            @Override
            public void onResult(ResultCallback.Result result) {
                System.out.println(result.success);
                System.out.println(result.message);
                System.out.println(result.data);
            }
        });
    }

    /**
     * Fetches level data for "6263e8a28f", the same user id that testSaveLevelData writes.
     */
    public void testGetUserAllLevelData() {
        BmobHelper.getUserAllLevelData("6263e8a28f", new ResultCallback() {
            @Override
            public void onResult(ResultCallback.Result result) {
                System.out.println(result.success);
                System.out.println(result.message);
                System.out.println(result.data);
            }
        });
    }

    /**
     * Saves a new level record without an object id. testUpdateLevelData differs in setting an
     * object id to target an existing record.
     */
    public void testSaveLevelData() {
        LevelData levelData = new LevelData();
        levelData.setLevel(1000);
        levelData.setScore(1000);
        levelData.setStarNum(3);
        levelData.setUserId("6263e8a28f");
        BmobHelper.saveLevelData(levelData, new ResultCallback() {
            @Override
            public void onResult(ResultCallback.Result result) {
                System.out.println(result.success);
                System.out.println(result.message);
                System.out.println(result.data);
            }
        });
    }

    /**
     * Updates the level record with the fixed object id, changing its score to 2222 and its star
     * count to 1 for level 1000.
     */
    public void testUpdateLevelData() {
        LevelData levelData = new LevelData();
        levelData.setLevel(1000);
        levelData.setScore(2222);
        levelData.setStarNum(1);
        levelData.setObjectId("585e8f3ef6");
        BmobHelper.updateLevelData(levelData, new ResultCallback() {
            @Override
            public void onResult(ResultCallback.Result result) {
                System.out.println(result.success);
                System.out.println(result.message);
                System.out.println(result.data);
            }
        });
    }

    /**
     * Looks up a user by the channel user id "111" and prints the callback fields.
     */
    public void testGetBmobUserByChannelUserId() {
        BmobHelper.getBmobUserByChannalUserId("111", new ResultCallback() {
            @Override
            public void onResult(ResultCallback.Result result) {
                System.out.println(result.success);
                System.out.println(result.message);
                System.out.println(result.data);
            }
        });
    }

    /**
     * Sends three level records in one batch call.
     */
    public void testBatchSaveLevelDatas() {
        // The list is typed as BaseEntity, which is the element type the batch call takes;
        // LevelData entries are added to it.
        List<com.lorrolix.common.socialize.BaseEntity> list = new ArrayList<com.lorrolix.common.socialize.BaseEntity>();
        for (int i = 0; i < 3; i++) {
            LevelData levelData = new LevelData();
            // String concatenation gives user ids "11111110", "11111111" and "11111112" for i = 0,
            // 1 and 2. Their levels are 1, 2 and 3 because the level is i + 1.
            levelData.setUserId("1111111" + i);
            levelData.setScore(2000);
            levelData.setStarNum(3);
            levelData.setLevel(i + 1);
            list.add(levelData);
        }
        BmobHelper.batchSaveLevelDatas(list, new ResultCallback() {
            @Override
            public void onResult(ResultCallback.Result result) {
                System.out.println(result.success);
                System.out.println(result.message);
                System.out.println(result.data);
            }
        });
    }

    /**
     * Saves a batch of level records for one user and updates that user's pass level and score in
     * the same call.
     */
    public void testSaveLevelDatasAndUserInfo() {
        List<com.lorrolix.common.socialize.BaseEntity> list = new ArrayList<com.lorrolix.common.socialize.BaseEntity>();
        // i runs from 7 to 13, so seven records are built for levels 8 through 14, each with score
        // 3000 and 3 stars.
        for (int i = 7; i < 14; i++) {
            LevelData levelData = new LevelData();
            levelData.setUserId("0b3b617f19");
            levelData.setScore(3000);
            levelData.setStarNum(3);
            levelData.setLevel(i + 1);
            list.add(levelData);
        }
        SocializeUser user = new SocializeUser();
        // This object id equals the userId on every record in the list, so all the records and the
        // user update point at the same account.
        user.setObjectId("0b3b617f19");
        user.setPassLevel(149);
        user.setScore(3500100);
        BmobHelper.saveLevelDatasAndUpdateUserInfo(list, user, new ResultCallback() {
            @Override
            public void onResult(ResultCallback.Result result) {
                System.out.println(result.success);
                System.out.println(result.message);
                System.out.println(result.data);
            }
        });
    }
}
