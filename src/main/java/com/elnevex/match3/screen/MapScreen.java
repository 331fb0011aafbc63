/*
 * A vertically scrolling map made of stacked images, plus an editing tool for placing numbered
 * level buttons and printing their coordinates. buildScene stacks the map images, computes the
 * camera's top limit, adds a yes and a no button, and loads saved button positions from
 * data/map.properties. setupInput gives touches first to the stage and then to a drag-and-fling
 * handler that moves the camera. update applies the fling each frame and keeps the camera between
 * half the stage height and maxCameraY. The yes and no buttons move with the camera so they stay
 * put on screen.
 */
package com.elnevex.match3.screen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.lorrolix.common.scene2d.ui.actors.LabelButton;
import com.lorrolix.common.scene2d.ui.screens.StageScreen;
import com.lorrolix.common.utils.GameHolder;
import com.lorrolix.common.utils.PropertiesLoader;
import com.lorrolix.common.utils.UiFactory;
import com.elnevex.match3.GameConfig;
import com.elnevex.match3.MainGame;

/**
 * 地图
 *
 */
public class MapScreen extends StageScreen{
	/**
	 * Every map image is stretched to this size and stacked directly above the previous one.
	 */
	public static float mapWidth = 720f;
	public static float mapHeight = 900;
	public static int mapCount = 24;
	/**按钮大小*/
	public  static int buttonWidth = 90;
	public static int buttonHeight = 80;
	
	SpriteBatch batch;
	ImageButton yesButton,noButton;
	float deceleration = 0.01f;
	Camera camera;
	Vector3 moveDelta;
	float lastY,lastX,downCameraX,downCameraY;
	float downX,downY;
	long lastTime;
	boolean flinging;
	float velocity=0;
	int maxCameraY;
	Image[] maps;
	
	/** 当前已有按钮 */
	LabelButton[] stateButtons = new LabelButton[GameConfig.levelCount];
	
	private void loadButtons() {
		// The property holds ';'-separated "label|x|y" entries, such as
		// "1|120.0|300.0;2|200.0|450.0". Each button's name is its 1-based slot index rather than
		// the label, and clicking it frees its slot and removes it.
		String property= PropertiesLoader.load("data/map.properties").getProperty("button");
		if(property==null || "".equals(property)) return;
		String[] entries = property.split(";");
		for(int i=0;i<entries.length;i++){
			String[] parts = entries[i].split("\\|");
			final LabelButton stateButton = UiFactory.createLabeledButton("map/statePass", "map/statePass", "size32", parts[0], Color.BLACK,buttonWidth,buttonHeight);
			stateButton.setPosition(Float.parseFloat(parts[1]), Float.parseFloat(parts[2]));
			stateButton.setName(""+(i+1));
			stateButton.addListener(new ClickListener(){
				@Override
				public void clicked(InputEvent event, float x, float y) {
					stateButtons[Integer.parseInt(stateButton.getName())-1] = null;
					stateButton.remove();
				}
			});
			stateButtons[i]=stateButton;
			
			stage.addActor(stateButton);	
		}
			
	}
	
	/**
	 * Prints "map = " and "button = " lines in the same "name|x|y;" format that loadButtons reads,
	 * skipping empty button slots.
	 */
	private void printLayout(){
		
		String mapLine="map = ";
		for(int i=0;i<maps.length;i++){
			mapLine +=maps[i].getName()+"|"+maps[i].getX()+"|"+maps[i].getY()+";";
		}
		System.out.println(mapLine);
		
		String buttonLine="button = ";
		LabelButton stateButton = null;
		for(int i=0;i<stateButtons.length;i++)
		{
			stateButton = stateButtons[i];
			if(stateButton !=null){
				buttonLine +=stateButton.getName()+"|"+stateButton.getX()+"|"+stateButton.getY()+";";
			}	
		}
		System.out.println(buttonLine);
		
	}

	@Override
	protected void update(float delta) {
		if(flinging){
			long elapsed = System.currentTimeMillis()-lastTime;
			lastTime = System.currentTimeMillis();
			// The step is taken only if velocity keeps its sign during it. The distance is elapsed
			// times the average speed. For example, velocity 2, deceleration 0.002 and 16 ms give
			// (2 - 0.016) * 16 = 31.744 units, and velocity becomes 1.968.
			if(velocity*(velocity-deceleration*elapsed)>0){
				moveDelta = new Vector3(0, (velocity-deceleration*elapsed/2)*elapsed, 0);
				velocity -=deceleration*elapsed;
			}else{
				// Once the next step would reverse the direction, the fling stops with no further
				// movement.
				moveDelta = new Vector3(0, 0, 0);
				flinging=false;
				
				
			}
		}
		//上拉最大距离
		if(camera.position.y+moveDelta.y<stage.getHeight()/2){
			// If the move would bring the camera centre below half the stage height, it moves
			// exactly to that limit. Deceleration is then zeroed and the delta cleared, so later
			// frames add no movement.
			moveDelta = new Vector3(0, stage.getHeight()/2-camera.position.y, 0);
			deceleration = 0f;
			camera.translate(moveDelta);
			yesButton.moveBy(moveDelta.x, moveDelta.y);
			noButton.moveBy(moveDelta.x, moveDelta.y);
			moveDelta = new Vector3(0, 0, 0);
		}else
		if(camera.position.y+moveDelta.y> maxCameraY){
			// The same clamp applies at the top, at maxCameraY.
			moveDelta = new Vector3(0, maxCameraY-camera.position.y, 0);
			deceleration = 0f;
			camera.translate(moveDelta);
			yesButton.moveBy(moveDelta.x, moveDelta.y);
			noButton.moveBy(moveDelta.x, moveDelta.y);
			moveDelta = new Vector3(0, 0, 0);
			 
		}else{
			// The buttons get the same delta as the camera, which keeps them at a fixed screen
			// position.
			camera.translate(moveDelta);
			yesButton.moveBy(moveDelta.x, moveDelta.y);
			noButton.moveBy(moveDelta.x, moveDelta.y);
		}
	}
		
	@Override
	public void buildScene(){
		this.batch = new SpriteBatch();
		this.camera = this.stage.getCamera();
		this.moveDelta = new Vector3(0, 0, 0);
		maps = new Image[mapCount];
		for(int i=0;i<mapCount;i++){
			Image map = null;
			if(i==0){
				map =  UiFactory.createImage("map/map1");
			}else{
				map =  UiFactory.createImage("map/map2");
			}
			map.setSize(mapWidth, mapHeight);
			map.setPosition(0,(map.getHeight()*i));
			map.setName("map"+(i+1));
			maps[i] = map;
			stage.addActor(map);
			maxCameraY +=map.getHeight();
		}
		// The top limit is the total map height minus half the stage height: 24 * 900 = 21600, so
		// a stage 1280 tall gives 21600 - 640 = 20960.
		maxCameraY -= (int)(stage.getHeight()/2);
		yesButton = UiFactory.createImageButton("common/yes");
		yesButton.setSize(100, 100);
		yesButton.addListener(new ClickListener(){
			@Override
			public void clicked(InputEvent event, float x, float y) {
				printLayout();
				super.clicked(event, x, y);
			}
		});
		yesButton.setPosition(0, 0);
		stage.addActor(yesButton);
		
		noButton = UiFactory.createImageButton("common/no");
		noButton.setSize(100, 100);
		noButton.addListener(new ClickListener(){
			@Override
			public void clicked(InputEvent event, float x, float y) {
				MainGame game = GameHolder.getGameAs(MainGame.class);
				game.switchScreen(game.menuScreen);
				super.clicked(event, x, y);
			}
		});
		noButton.setPosition(0, 1180);
		stage.addActor(noButton);
		
		
		loadButtons();
		
		// The parent's buildScene runs only after all actors are on the stage.
		super.buildScene();
	}

	@Override
	public void dispose() {
		// batch exists once the scene was built.
		if (batch != null) {
			batch.dispose();
		}
		super.dispose();
	}
	
	@Override
	public void setupInput() {
		InputMultiplexer inputMultiplexer = new InputMultiplexer();
		// The stage sees each event first; only events it does not handle reach the drag handler
		// below.
		inputMultiplexer.addProcessor(stage);
		
		inputMultiplexer.addProcessor(new InputMultiplexer(){
			
			private Vector3 toWorld(int screenX, int screenY){
    			Vector3 v = new Vector3(screenX, screenY,0);
    			camera.unproject(v);
    			return v;
    		}
			@Override
			public boolean keyDown(int keycode) {
				// 返回键
				if(keycode == Keys.BACK){
					// setCatchBackKey at the end of setupInput lets the BACK key reach this
					// handler, which exits the app.
					Gdx.app.exit();
				}
				return super.keyDown(keycode);
			}
			
			@Override
			public boolean touchDown(int screenX, int screenY, int pointer, int button) {
				flinging =false;
				moveDelta = new Vector3(0, 0, 0);
				lastX= screenX;
				lastY= screenY;
				downX = screenX;
				downY= screenY;
				downCameraX = camera.position.x;
				downCameraY = camera.position.y;
				lastTime = System.currentTimeMillis();
				return true;
			}
			@Override
			public boolean touchDragged(int screenX, int screenY, int pointer) {
				// The camera moves twice the finger's vertical movement, so 10 pixels of drag give
				// 20 world units. The clamp is applied in the next update.
				Vector3 delta = new Vector3(0, (screenY-lastY)*2, 0);			
				lastX = screenX;
				lastY = screenY;
				camera.translate(delta);
				yesButton.moveBy(delta.x, delta.y);
				noButton.moveBy(delta.x, delta.y);
				return super.touchDragged(screenX, screenY, pointer);
			}
			
			@Override
			public boolean touchUp(int screenX, int screenY, int pointer, int button) {
				// A touch that moved the camera by less than 5 units is a tap. It places a new
				// button in the first empty slot, named slot + 1. When every slot is full, the
				// name is length + 1 and the bounds check below adds nothing.
				if(Math.abs(camera.position.x - downCameraX)<5 && Math.abs(camera.position.y -downCameraY)<5){
					LabelButton stateButton = null;
					String name = ""+(stateButtons.length+1);
					for(int i=0;i< stateButtons.length;i++)
					{
						stateButton = stateButtons[i];
						if(stateButton ==null){
							name= ""+(i+1);
							break;
						}
					}
					stateButton = UiFactory.createLabeledButton("map/statePass", "map/stateLock", "size32", name, Color.BLACK,buttonWidth,buttonHeight);
					stateButton.setName(name);
					if(Integer.parseInt(stateButton.getName())-1 <stateButtons.length){
						stateButtons[Integer.parseInt(stateButton.getName())-1] = stateButton;
						final LabelButton stateButton2 = stateButton;
						stateButton.addListener(new ClickListener(){
							@Override
							public void clicked(InputEvent event, float x, float y) {
								if(Integer.parseInt(stateButton2.getName())-1 < stateButtons.length){
									stateButtons[Integer.parseInt(stateButton2.getName())-1] = null;
									stateButton2.remove();
								}
							}
						});
						Vector3 worldPos = toWorld(screenX,screenY);
						// The button is centred on the touch point using yesButton's size, not the
						// button's own size.
						stateButton.setPosition(worldPos.x-yesButton.getWidth()/2, worldPos.y-yesButton.getHeight()/2);
						stage.addActor(stateButton);
					}
				}
				
				long dt = System.currentTimeMillis() - MapScreen.this.lastTime;
				MapScreen.this.lastTime=System.currentTimeMillis();
				// lastTime was last set in touchDown, so this is the whole gesture's screen-Y
				// distance over its duration. Deceleration of velocity/1000 stops an unclamped
				// fling after about 1000 ms; for example, 300 px in 150 ms gives velocity 2 and
				// deceleration 0.002.
				velocity = 1f*(screenY-downY)/dt;
				deceleration = velocity/1000f;
				MapScreen.this.flinging = true;
				return super.touchUp(screenX, screenY, pointer, button);
			}
			
		});
		Gdx.input.setInputProcessor(inputMultiplexer);
		Gdx.input.setCatchBackKey(true);
	}

}
