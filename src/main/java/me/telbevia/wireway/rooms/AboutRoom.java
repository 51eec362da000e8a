/*
 * Shows an about screen that pages through a fixed array of multi-line texts one at a time, with
 * left and right arrow buttons and a back button that returns to the main menu. onRoomCreate
 * resets the page index to zero and then calls onScreenResize, which renders the title, the
 * current page and the button skins into frame buffers and builds the three buttons. The arrow
 * callbacks move currentText, call updateText to re-render only the page text, and recolour both
 * arrows as enabled or disabled depending on whether a neighbouring page exists. onStep feeds
 * input to the buttons and the back key, and onDraw converts the pixel-sized textures into camera
 * units and draws everything in one sprite batch.
 */
package me.telbevia.wireway.rooms;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.Texture.TextureFilter;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;

import me.telbevia.wireway.AppMain;
import me.telbevia.wireway.graphics.AAShapeRenderer;
import me.telbevia.wireway.room.Room;
import me.telbevia.wireway.room.RoomObject;
import me.telbevia.wireway.room.RoomSystem;
import me.telbevia.wireway.room.transition.FadeInColor;
import me.telbevia.wireway.room.transition.FadeOutColor;
import me.telbevia.wireway.ui.Button;
import me.telbevia.wireway.ui.Menu;
import me.telbevia.wireway.ui.NormalMenuButton;

/** Screen which shows about section.*/
public class AboutRoom extends Menu implements RoomObject{
	
	/*=================Static Fields=================*/
	
	public final static String TITLE_TEXT = "About";
	public final static Color TITLE_COLOR = Color.WHITE;
	/**
	 * Bottom edge of the title in camera units, passed straight to the draw call.
	 */
	public final static float TITLE_Y = 41;
	
	
	public final static Color TEXT_COLOR = Color.WHITE;
	/**
	 * Top edge of the page text; onDraw subtracts the text height so the block hangs down from
	 * this line whatever its number of lines.
	 */
	public final static float TEXT_Y = 39;
	
	public final static String BACK_BUTTON_TEXT = "Back";
	/**
	 * Doubles as the horizontal margin of the back button and of the left side button, so all
	 * buttons share the same inset.
	 */
	public final static float BACK_BUTTON_Y = 3;
	public final static float BACK_BUTTON_HEIGHT = 5;
	public final static float BACK_BUTTON_LINE_WIDTH = 0.5f;
	
	public final static float SIDE_BUTTONS_Y = 9;
	public final static float SIDE_BUTTONS_HEIGHT = 5;
	/**
	 * Distance from the skin's centre to each vertex of the arrow triangle, in camera units.
	 */
	public final static float SIDE_BUTTONS_TRIANGLE_DISTANCE_FROM_CENTER = 1.5f;
	public final static float SIDE_BUTTONS_LINE_WIDTH = 0.5f;
	
	
	/**
	 * Each entry is one page; currentText indexes it and the arrow guards keep the index between 0
	 * and TEXT.length-1.
	 */
	protected static final String[] TEXT = new String[]{
								"Game:\n"+ AppMain.TITLE+"\n\nVersion:\n"+ AppMain.VERSION,
								"Author:\nJohn Sample\n\nProduced:\n2014./2015.",
								"Game sounds\nmade by:\n\nfreesound.org/\npeople/soundmaker/",
								"Menu sounds\nmade by:\n\nfreesound.org/\npeople/\nclickmaker/",
								"Tools used:\n\nJava\nEclipse IDE\nLibGDX\nInkscape\n",
								"Special\nthanks to:\n\nAlex Example\nand\nLibGDX community"};
	
	/*=================Fields=================*/
	
	private FrameBuffer titleFrameBuffer;
	private FrameBuffer textFrameBuffer;
	private FrameBuffer backButtonSkinFrameBuffer;
	private FrameBuffer sideButtonsSkinFrameBuffer;
	
	private NormalMenuButton backButton;
	private Button leftButton;
	private Button rightButton;
	
	/**
	 * Survives resizes, because onScreenResize reads it but never resets it.
	 */
	private int currentText;
	
	/*=================EventMethods=================*/
	@Override
	public void onRoomCreate(){
		super.initialise();
		// Must be set before onScreenResize, which renders TEXT[currentText] and colours the
		// arrows from it.
		currentText=0;//initial text is game which has always index 0
		onScreenResize(Gdx.graphics.getWidth(),Gdx.graphics.getHeight());
	}
	
	@Override
	public void onScreenResize(int width, int height) {
		super.resize(width, height);
		
		AAShapeRenderer shapeRenderer=AppMain.getShapeRenderer();
		
		BitmapFont tittleFont=AppMain.getFonts().getZekton4();
		// Each resize replaces the buffer, so the old one is disposed first to free its GPU
		// resources.
		if(titleFrameBuffer!=null)	titleFrameBuffer.dispose();	
		titleFrameBuffer=createTextTexture(TITLE_TEXT, tittleFont);
		// Linear filtering because onDraw scales this pixel-sized texture into camera units.
		titleFrameBuffer.getColorBufferTexture().setFilter(TextureFilter.Linear,TextureFilter.Linear);
		
		updateText();
		
		BitmapFont buttonFont=AppMain.getFonts().getZekton3();
		
		/*Side buttons are half of back button width
		 * Distance from side of the screen equals the back button's distance from the bottom
		 * Distance between two side buttons is 1f width equals 1 grid field*/
		float backButtonX=BACK_BUTTON_Y;
		// With a viewport 30 units wide, the back button spans 3 to 27 (width 24), each side
		// button is 11.5 wide, the left one spans 3 to 14.5 and the right one 15.5 to 27, leaving
		// a gap of 1 and matching the back button's edges.
		float backButtonWidth=(camera.viewportWidth-BACK_BUTTON_Y*2);
		float sideButtonWidth=(backButtonWidth*0.5f)-0.5f;
		
		float leftButtonX=BACK_BUTTON_Y;
		float rightButtonX=BACK_BUTTON_Y+sideButtonWidth+1;
		
		//create button frame buffers
		//get button skin
		if(backButtonSkinFrameBuffer!=null)	backButtonSkinFrameBuffer.dispose();									// dispose of old back button skin framebuffer
		backButtonSkinFrameBuffer=super.createButtonSkin(backButtonWidth, BACK_BUTTON_HEIGHT, BACK_BUTTON_LINE_WIDTH);	//create new back button skin framebuffer
		// This texture becomes the back button's skin below.
		Texture skin=backButtonSkinFrameBuffer.getColorBufferTexture();											//get texture

		//create side buttons skins
		if(sideButtonsSkinFrameBuffer!=null)	sideButtonsSkinFrameBuffer.dispose();
		sideButtonsSkinFrameBuffer=super.createButtonSkin(sideButtonWidth, SIDE_BUTTONS_HEIGHT, SIDE_BUTTONS_LINE_WIDTH);
		
		/*Draw on it button skins*/
		sideButtonsSkinFrameBuffer.begin();
		// A camera sized to the button in camera units and centred at half its size puts the
		// origin at the skin's bottom-left corner, so the triangle can be given in button units.
		OrthographicCamera frameBufferCamera=new OrthographicCamera();
		frameBufferCamera.viewportWidth=sideButtonWidth;
		frameBufferCamera.viewportHeight=SIDE_BUTTONS_HEIGHT;
		frameBufferCamera.position.x=frameBufferCamera.viewportWidth*0.5f;
		frameBufferCamera.position.y=frameBufferCamera.viewportHeight*0.5f;
		// Vertices sit at 60, 180 and 300 degrees around the centre; with a distance of 1.5 they
		// are offset by about (+0.75, +1.3), (-1.5, 0) and (+0.75, -1.3), so the triangle points
		// left.
		float triangleX1=(frameBufferCamera.viewportWidth*0.5f)+(float)(SIDE_BUTTONS_TRIANGLE_DISTANCE_FROM_CENTER*Math.cos(Math.PI/3));
		float triangleY1=(frameBufferCamera.viewportHeight*0.5f)+(float)(SIDE_BUTTONS_TRIANGLE_DISTANCE_FROM_CENTER*Math.sin(Math.PI/3));
		float triangleX2=(frameBufferCamera.viewportWidth*0.5f)+(float)(SIDE_BUTTONS_TRIANGLE_DISTANCE_FROM_CENTER*Math.cos(Math.PI));
		float triangleY2=(frameBufferCamera.viewportHeight*0.5f)+(float)(SIDE_BUTTONS_TRIANGLE_DISTANCE_FROM_CENTER*Math.sin(Math.PI));
		float triangleX3=(frameBufferCamera.viewportWidth*0.5f)+(float)(SIDE_BUTTONS_TRIANGLE_DISTANCE_FROM_CENTER*Math.cos(Math.PI*5/3));
		float triangleY3=(frameBufferCamera.viewportHeight*0.5f)+(float)(SIDE_BUTTONS_TRIANGLE_DISTANCE_FROM_CENTER*Math.sin(Math.PI*5/3));
		// The renderer gets the buffer's pixel size instead of the screen's while it draws into
		// this buffer.
		shapeRenderer.setFrameBufferSize(sideButtonsSkinFrameBuffer.getWidth(), sideButtonsSkinFrameBuffer.getHeight());
		shapeRenderer.setCamera(frameBufferCamera);
		shapeRenderer.begin();
		shapeRenderer.setColor(BUTTONS_COLOR);
		shapeRenderer.drawTriangle(triangleX1, triangleY1, triangleX2, triangleY2, triangleX3, triangleY3);
		shapeRenderer.end();
		sideButtonsSkinFrameBuffer.end();
		
		// Both regions wrap the same texture; for a new region isFlipY is false, so only the right
		// region is mirrored horizontally, turning the left-pointing triangle to the right.
		TextureRegion leftTexture=new TextureRegion(sideButtonsSkinFrameBuffer.getColorBufferTexture());
		TextureRegion rightTexture=new TextureRegion(sideButtonsSkinFrameBuffer.getColorBufferTexture());
		if(leftTexture.isFlipY())	leftTexture.flip(true, false);
		if(!rightTexture.isFlipY())		rightTexture.flip(true, false);
		
		/*initialise button*/
		if(backButton!=null)	backButton.dispose();
		// Clicking plays the back sound and fades to the main menu, using 0.25 for both fades in
		// TRANSITION_COLOR.
		backButton=new NormalMenuButton(BACK_BUTTON_TEXT,
									  buttonFont,
									  skin,
									  backButtonX,
									  BACK_BUTTON_Y,
									  backButtonWidth,
									  BACK_BUTTON_HEIGHT,
									  new Runnable(){
										@Override
										public void run() {
											AppMain.getSounds().back.play(AppMain.getSounds().backVolume);
											AppMain.getRoomSystem().transitionToRoom(Room.MAIN_MENU,new FadeInColor(0.25f,TRANSITION_COLOR),new FadeOutColor(0.25f,TRANSITION_COLOR));
										}
								  });
		
		// Left arrow steps back one page.
		leftButton=new Button(leftTexture,
							  leftButtonX,
							  SIDE_BUTTONS_Y,
							  sideButtonWidth,
							  SIDE_BUTTONS_HEIGHT,
							  leftButtonX,
							  SIDE_BUTTONS_Y,
							  sideButtonWidth,
							  SIDE_BUTTONS_HEIGHT,
							  new Runnable(){

								@Override
								public void run() {
									// On the first page a click does nothing at all, not even the
									// sound; the disabled colour is only a visual hint.
									if(currentText-1>=0){
										AppMain.getSounds().select.play(AppMain.getSounds().selectVolume);
										currentText--;
										updateText();
										// Recolour after the index changes: going from page 1 to
										// page 0 disables the left arrow and enables the right
										// one.
										if(currentText-1>=0){
											leftButton.setColor(BUTTONS_COLOR);
											leftButton.setInteractColor(BUTTONS_INTERACT_COLOR);
										}else{
											leftButton.setColor(BUTTONS_DISABLED_COLOR);
											leftButton.setInteractColor(BUTTONS_DISABLED_COLOR);
										}
										if(currentText+1<TEXT.length){
											rightButton.setColor(BUTTONS_COLOR);
											rightButton.setInteractColor(BUTTONS_INTERACT_COLOR);
										}else{
											rightButton.setColor(BUTTONS_DISABLED_COLOR);
											rightButton.setInteractColor(BUTTONS_DISABLED_COLOR);
										}
									}
								}
						});
		
		rightButton=new Button(rightTexture,
				  			   rightButtonX,
				  			   SIDE_BUTTONS_Y,
				  			   sideButtonWidth,
				  			   SIDE_BUTTONS_HEIGHT,
				  			   rightButtonX,
				  			   SIDE_BUTTONS_Y,
				  			   sideButtonWidth,
				  			   SIDE_BUTTONS_HEIGHT,
				  			   new Runnable(){

									@Override
									public void run() {
										// Mirror of the left arrow: with six pages, pressing right
										// on index 4 moves to 5, and since 5+1<6 is false the
										// right arrow turns disabled.
										if(currentText+1<TEXT.length){
											AppMain.getSounds().select.play(AppMain.getSounds().selectVolume);
											currentText++;
											updateText();
											if(currentText-1>=0){
												leftButton.setColor(BUTTONS_COLOR);
												leftButton.setInteractColor(BUTTONS_INTERACT_COLOR);
											}else{
												leftButton.setColor(BUTTONS_DISABLED_COLOR);
												leftButton.setInteractColor(BUTTONS_DISABLED_COLOR);
											}
											if(currentText+1<TEXT.length){
												rightButton.setColor(BUTTONS_COLOR);
												rightButton.setInteractColor(BUTTONS_INTERACT_COLOR);
											}else{
												rightButton.setColor(BUTTONS_DISABLED_COLOR);
												rightButton.setInteractColor(BUTTONS_DISABLED_COLOR);
											}
										}
									}
							});
		
		backButton.setColor(BUTTONS_COLOR);
		backButton.setInteractColor(BUTTONS_INTERACT_COLOR);
		// Re-applies the enabled or disabled colours to the new buttons so the arrow states match
		// the page that was kept across the resize.
		if(currentText-1>=0){
			leftButton.setColor(BUTTONS_COLOR);
			leftButton.setInteractColor(BUTTONS_INTERACT_COLOR);
		}else{
			leftButton.setColor(BUTTONS_DISABLED_COLOR);
			leftButton.setInteractColor(BUTTONS_DISABLED_COLOR);
		}
		if(currentText+1<TEXT.length){
			rightButton.setColor(BUTTONS_COLOR);
			rightButton.setInteractColor(BUTTONS_INTERACT_COLOR);
		}else{
			rightButton.setColor(BUTTONS_DISABLED_COLOR);
			rightButton.setInteractColor(BUTTONS_DISABLED_COLOR);
		}
		backButton.setColor(BUTTONS_COLOR);
		backButton.setInteractColor(BUTTONS_INTERACT_COLOR);
		
	}
	
	/**
	 * Re-renders only the current page into a new frame buffer, disposing the previous one; it
	 * must run after every change of currentText.
	 */
	public void updateText(){
		BitmapFont textFont=AppMain.getFonts().getZekton3();
		if(textFrameBuffer!=null)	textFrameBuffer.dispose();
		textFrameBuffer=super.createTextTexture(TEXT[currentText], textFont);
	}
	
	@Override
	public void onRoomDispose() {	
		// Relies on onRoomCreate having run, since every field disposed here is created in
		// onScreenResize.
		titleFrameBuffer.dispose();
		textFrameBuffer.dispose();
		backButtonSkinFrameBuffer.dispose();
		sideButtonsSkinFrameBuffer.dispose();
		backButton.dispose();
		leftButton.dispose();
		rightButton.dispose();
	}

	@Override
	public void onStep() {
		// Button input and the back key are skipped while the room system reports END_TRANSITION.
		if(AppMain.getRoomSystem().getTransitionState()!=RoomSystem.RoomTransitionState.END_TRANSITION){
			
			//update buttons
			backButton.onStep(camera);
			leftButton.onStep(camera);
			rightButton.onStep(camera);
			
			// The hardware back key leads to the same sound and transition as the back button.
			if(Gdx.input.isKeyPressed(Keys.BACK)){
				AppMain.getSounds().back.play(AppMain.getSounds().backVolume);
				AppMain.getRoomSystem().transitionToRoom(Room.MAIN_MENU,new FadeInColor(0.25f,TRANSITION_COLOR),new FadeOutColor(0.25f,TRANSITION_COLOR));			
			}
		}		
	}	

	@Override
	public void onDraw() {
		SpriteBatch spriteBatch=AppMain.getSpriteBatch();
		
		Texture tittelTexture=titleFrameBuffer.getColorBufferTexture();
		// The frame buffer textures are measured in screen pixels; scaling by viewport over screen
		// size turns them into camera units, for example 200 px on a 600 px wide screen with a
		// 30-unit viewport gives 10 units.
		float tittleW=((float)tittelTexture.getWidth())*camera.viewportWidth/((float)Gdx.graphics.getWidth());
		float tittleH=((float)tittelTexture.getHeight())*camera.viewportHeight/((float)Gdx.graphics.getHeight());
		// Centres the title horizontally.
		float tittleX=camera.viewportWidth*0.5f-tittleW*0.5f;
		
		Texture textTexture=textFrameBuffer.getColorBufferTexture();
		float textW=((float)textTexture.getWidth())*camera.viewportWidth/((float)Gdx.graphics.getWidth());
		float textH=((float)textTexture.getHeight())*camera.viewportHeight/((float)Gdx.graphics.getHeight());
		float textX=camera.viewportWidth*0.5f-textW*0.5f;
		// Converts the top-edge anchor into the bottom-left corner that draw expects.
		float textY=TEXT_Y-textH;
		
		// Everything below is drawn in camera units inside one begin/end pair.
		spriteBatch.setProjectionMatrix(camera.combined);
		spriteBatch.begin();
			spriteBatch.setColor(TITLE_COLOR);
			spriteBatch.draw(tittelTexture,tittleX,TITLE_Y,tittleW,tittleH);
			spriteBatch.setColor(TEXT_COLOR);
			spriteBatch.draw(textTexture,textX,textY,textW,textH);
			backButton.onDraw(spriteBatch,camera);
			leftButton.onDraw(spriteBatch, camera);
			rightButton.onDraw(spriteBatch, camera);
		spriteBatch.end();
	}
	
	/**
	 * The room keeps no state that needs handling on pause or resume.
	 */
	@Override
	public void onPause() {
		
	}
	@Override
	public void onResume() {
		
	}

	@Override
	public Room getRoom() {
		// Identifies this screen to the room system.
		return Room.ABOUT;
	}
}
