/*
 * Holds the player's car sprite and the on-screen steering wheel, brake pedal and meter, and turns
 * key and pointer input into speed, steering frame, car position and pause-menu selection. The
 * constructor loads and scales the images into frame strips, and reset must then run before any
 * drawing, because it places everything using the sprite sizes. Static fields such as carSprite,
 * carX, gasPressed, brakePressed and keyHoldTicks are read and written from outside this class,
 * and several handlers also write MainMidlet's static flags. startTimer schedules an AnimationTask
 * that repeats every 60 ms.
 */
package DalvoTor;

import java.io.IOException;
import java.util.Timer;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class  PlayerCar extends Canvas 
{
	
	/**
	 * Each image is scaled as a horizontal strip: the bike and steering strips hold 7 frames, the
	 * brake strip 4 and the meter 1, and the sprites below split them by that count.
	 */
	private Image bikeImage, steeringImage, meterImage, brakeImage;
	private Timer timer;
	static Sprite carSprite, steeringSprite, brakeSprite;
	private static Sprite meterSprite;
	
	static int carX, carY;
	/**
	 * Steering frame from 0 to 6, where 3 is the centred wheel; drawSteering treats 0 as full gas
	 * and 6 as full brake.
	 */
	private int frame;
	public static boolean gasPressed = false;
	public static boolean brakePressed = false;
	private int leftLimit, rightLimit;
	int centerIndex = 1;
	int selectedIndex = 1;
	
	private int brakeFrame, steeringX, steeringY,  meterX, meterY;
	/**
	 * Set to 30 when the brake pedal is pressed and to 0 on release; this class only writes it.
	 */
	public static int keyHoldTicks = 0;
	
	/**
	 * Turns the left and right ends of the pause-menu range on or off in reset.
	 */
	private boolean[] limitFlags =  {true, true};
	private MainMidlet gameScreen;
	/**
	 * speed is a counter that accelerate lowers and brake raises, and updateFrame maps it to a
	 * steering frame; lastPointerX is where the current drag started.
	 */
	private int speed, lapCount, brakeY, lastPointerX;
	
	public PlayerCar(MainMidlet gameScreen) 
	{

		
		this.gameScreen = gameScreen;
		try
		{	
			// Example on a 240x320 screen: the bike is 66x40, so the 7-frame strip is scaled to
			// 462x40 and each frame is 66 wide.
			int bikeWidth = (int) (MainMidlet.screenWidth * 0.275);
			int bikeHeight = (int) (MainMidlet.screenHeight * 0.125);
			bikeImage =  ImageScaler.scale(
					Image.createImage("/res/item/bike.png"), bikeWidth * 7, bikeHeight);
		}
		catch (IOException ex) {
			System.out.println("Hellloooo = " + ex);
		}
		
		try
		{
			// The steering wheel is 30% of the screen width, so 72 pixels on a 240-wide screen.
			int steeringWidth = (int) (MainMidlet.screenWidth * 0.25 * 1.2);
			int steeringHeight = (int) (MainMidlet.screenHeight * 0.1875);
			steeringImage =  ImageScaler.scale(
					Image.createImage("/res/item/steering.png"), steeringWidth * 7, steeringHeight);
		}
		catch (Exception ex) {
			
		}
		
		try
		{
			int breakWidth = (int) (MainMidlet.screenWidth * 0.125);
			int breakHeight = (int) (MainMidlet.screenHeight * 0.125);
			brakeImage =  ImageScaler.scale(
					Image.createImage("/res/item/break.png"), breakWidth * 4, breakHeight);
		}
		catch (Exception ex) {
			
		}
		try
                {
			int meterWidth = (int) (MainMidlet.screenWidth * 0.16666666666666663);
			int meterHeight = (int) (MainMidlet.screenHeight * 0.125);
			meterImage =  ImageScaler.scale(
					Image.createImage("/res/item/meter.png"), meterWidth, meterHeight);
		}
		catch (Exception ex) {
			
		}
		// Frame width is the strip width divided by its frame count, so these lines need every
		// image above to have loaded.
		carSprite = new Sprite(bikeImage,(bikeImage.getWidth())/7,bikeImage.getHeight());
		steeringSprite = new Sprite(steeringImage,(steeringImage.getWidth())/7,steeringImage.getHeight());
		brakeSprite = new Sprite(brakeImage,brakeImage.getWidth()/4,brakeImage.getHeight());
		meterSprite = new Sprite(meterImage);
	}
	final void reset() {
		gasPressed = false;
		brakePressed = false;
		// With frame 3, speed 1 and neither pedal pressed, no case in updateFrame matches, so the
		// wheel stays centred.
		frame = 3;
		brakeFrame = 0;
		speed = 1;
		updateFrame();	

		centerIndex = 1;
		selectedIndex = 1;
		
		// The meter sits to the right of the brake pedal, leaving a gap one meter wide.
		meterX = 0+brakeSprite.getWidth()+meterSprite.getWidth();
		meterY = MainMidlet.screenHeight-meterSprite.getHeight();
		
		// The wheel is placed one sprite width in from the right edge, the same band that
		// pointerDragged tests.
		steeringX = MainMidlet.screenWidth - steeringSprite.getWidth()*2;
		steeringY = MainMidlet.screenHeight - steeringSprite.getHeight();
		
		lapCount = 0;
		brakeY = MainMidlet.screenHeight-brakeSprite.getHeight();
		carX = MainMidlet.screenWidth/4+5;
		carY = MainMidlet.screenHeight-50+MainMidlet.topOffset-steeringSprite.getHeight()-carSprite.getHeight()/2;
		
		// selectedIndex runs from leftLimit to rightLimit. With both flags set that range is 0 to 2:
		// 1 (centerIndex) resumes play and both ends open the ad link.
		if(limitFlags[0]) {
			leftLimit = 0;
		}
		else
			leftLimit = 1;
		
		if(limitFlags[1]) {
			rightLimit = centerIndex+1;
		}
		else
			rightLimit = centerIndex;		
	}
	
	/**
	 * Draws only the car, always in frame 3; callers draw the wheel, brake and meter through the
	 * draw methods.
	 */
	protected final void paint(Graphics g) {
		carSprite.setFrame(3);
		carSprite.setPosition(carX, carY);
		carSprite.paint(g);
	}
	protected final void drawSteering(Graphics graphics) {
			steeringSprite.setFrame(frame);			
			steeringSprite.setPosition(steeringX, steeringY);
			steeringSprite.paint(graphics);
		// At the end frames, every draw applies accelerate or brake again, so a wheel held fully
		// over keeps moving the car.
		if(frame==0){
			accelerate();
			gasPressed = true;
		}
		if(frame==6){
			brake();
			brakePressed = true;
		}
	}
	protected final void drawBrake(Graphics graphics){
		brakeSprite.setFrame(brakeFrame);			
		brakeSprite.setPosition(0, brakeY);			
		brakeSprite.paint(graphics);
	}
	protected final void drawMeter(Graphics graphics){
		meterSprite.setPosition(meterX, meterY);			
		meterSprite.paint(graphics);
	}
	final void startTimer() {
		// The null check keeps repeated calls to a single timer; its first run is after 60 ms.
		if(timer == null) {
			timer = new Timer();
			timer.schedule(new AnimationTask(this), 60, 60);
		}
	}
	private void accelerate() {
		if(MainMidlet.visible) {
			// speed still drops from 0, so it can reach -1. The car moves left 5 pixels while it
			// is right of minus an eighth of its width, which is -8 for a 66-wide car.
			if(speed>=0)
				speed--;
			if(gasPressed && carX>-carSprite.getWidth()/8) {
				
				carX-=5;
			}
			updateFrame();
		}		
	}

	private void updateFrame() {
		// The checks run in order, so a later match wins; speed 3, and speeds outside 0 to 6,
		// match nothing and keep the current frame.
		if(speed==0 && gasPressed) {
			frame=0;				
		}
		
		if(speed==1 && brakePressed) {
			frame=4;				
		}
		
		
		if(speed==1 && gasPressed) {
			frame=1;				
		}
		
		if(speed==2 && gasPressed) {
			frame=2;				
		}
		
		if(speed==2 && brakePressed) {
			frame=4;				
		}
		
		if(speed==4 && gasPressed) {
			frame=2;				
		}
		
		if(speed==4 && brakePressed) {
			frame=4;				
		}
		
		if(speed==5 && gasPressed) {			
			frame=2;				
		}
		
		if(speed==5 && brakePressed) {
			frame=6;				
		}
		if(speed==6 && gasPressed) {
			
			frame=2;				
		}
		
		if(speed==6 && brakePressed) {
			frame=6;				
		}		
	}
	private void brake() {
		if(MainMidlet.visible) {
			// speed rises while it is 6 or less, so it can reach 7. The right limit is half the
			// screen plus the car width, so 120 + 66 = 186 on a 240-wide screen.
			if(speed<=6)
				speed++;
			if(brakePressed && carX<MainMidlet.screenWidth/2+carSprite.getWidth()) {
				
				carX+=5;
			}
			updateFrame();
		}
	}
	private void activateSelected() {
		// Both ends of the menu range open the ad link and ignore any failure; the centre resumes
		// play and shows the road sprites again.
		if(selectedIndex == 0) {
			 try
			 {
				 MainMidlet.midlet.platformRequest(AdScreen.adLink);
			 }
			 catch(Exception e)
			 {
				 
			 }
		}
		else if(selectedIndex == centerIndex+1) {
			 try
			 {
				 MainMidlet.midlet.platformRequest(AdScreen.adLink);
			 }
			 catch(Exception e)
			 {
				 
			 }
		}
		else if(selectedIndex == centerIndex) {
			selectedIndex = centerIndex;
			MainMidlet.visible = true;
			MainMidlet.showIntro=false;
			MainMidlet.drawGame = true;
			MainMidlet.showPause = false;
			MainMidlet.drawGame = true;
			RoadCanvas.biker1Sprite.setVisible(true);
			RoadCanvas.biker2Sprite.setVisible(true);
			RoadCanvas.biker3Sprite.setVisible(true);
			RoadCanvas.biker4Sprite.setVisible(true);
			RoadCanvas.biker5Sprite.setVisible(true);
			carSprite.setVisible(true);
			RoadCanvas.biker5Sprite.setVisible(true);
			RoadCanvas.blastSprite.setVisible(true);
		}
	}
	public final void keyPressed(final int code) {
		// Input is ignored unless MainMidlet.screenSupported is set. With limits 0 and 2, pressing
		// -2 at index 2 gives 3, which wraps to 0 and keeps the pause shown.
		if(!MainMidlet.screenSupported)
			return;
			switch (code) {
	    	
			case -2:
				selectedIndex++;
				if(selectedIndex != centerIndex) {
					MainMidlet.showPause = true;
					MainMidlet.drawGame = false;
				}
				if(selectedIndex == centerIndex) {
					MainMidlet.showPause = false;
					MainMidlet.drawGame = true;
				}
				if(selectedIndex > rightLimit) {
					MainMidlet.showPause = true;
					MainMidlet.drawGame = false;
					selectedIndex = leftLimit;
				}
			break;
			case -1:
				selectedIndex--;
				if(selectedIndex != centerIndex) {
					MainMidlet.showPause = true;
					MainMidlet.drawGame = false;
				}
				if(selectedIndex == centerIndex) {
					MainMidlet.showPause = false;
					MainMidlet.drawGame = true;
				}
				if(selectedIndex < leftLimit) {
					MainMidlet.showPause = true;
					MainMidlet.drawGame = false;
					selectedIndex = rightLimit;
				}
			break;		
			case -5:
				activateSelected();
			break;
			case -7: //Right soft key
				MainMidlet.midlet.showAdScreen();
				break;
			
			case Canvas.KEY_NUM4:
			case 102:
					if(MainMidlet.visible) {
						gasPressed = true;
						accelerate();
						// This overrides the frame that accelerate chose through updateFrame.
						frame=1;
						}
					else {
						// Outside of play the key presses the brake pedal
						keyHoldTicks = 30;
						brakeFrame = 1;
					}
				break;
			case Canvas.KEY_NUM6:
			case 104:
				if(MainMidlet.visible) {
					brakePressed = true;
					// Set before brake, so updateFrame may replace it.
					frame=5;
					brake();					
				}
				break;
			case Canvas.KEY_NUM8:
			case 98:
				// brakeFrame 1 selects the pressed brake frame in drawBrake; both values are
				// cleared again on release.
				keyHoldTicks = 30;
				brakeFrame = 1;
				break;
		}
	}
	
	private void turnLeft() {
		// Frames 0 to 3 step up and 4 to 6 step down, so frame 3 becomes 4.
		if(frame >=0 && frame <= 3){
			frame++;		
			System.out.println("steeringframeleft:" + frame);
	}	
		else if(frame <=6 && frame >= 3){
				frame--;
			}		 	
	}
	private void turnRight() {
		if(frame >=0 && frame <= 3){
			frame++;		
			System.out.println("steeringframeright:" + frame);
	}	
		else if(frame <=6 && frame > 3){
			frame--;
		}
	}
	
	protected final void onKeyReleased(int code) {
		// Releasing gas or brake during play clears that pedal and recentres the wheel; outside
		// play it releases the brake pedal.
		switch (code) {
		case Canvas.KEY_NUM4:
		case 102:
				if(MainMidlet.visible) {
				gasPressed = false;
				turnLeft();
				frame=3;	
			}
			else {
				keyHoldTicks = 0;
				brakeFrame = 0;
			}
			break;
		case Canvas.KEY_NUM6:
		case 104:
			if(MainMidlet.visible) {
				brakePressed = false;
				turnRight();
				frame=3;
			}
			else {
				keyHoldTicks = 0;
				brakeFrame = 0;
			}
			break;
		case Canvas.KEY_NUM8:
		case 98:
			keyHoldTicks = 0;
			brakeFrame = 0;
			break;
		}//switch
	}
	final void onPointerPressed(int x, int y) { 
		// Top ADS Clicked
		if((y < AdScreen.placeholderImage.getHeight()) && x > 0 && x < MainMidlet.screenWidth - ImageScaler.cornerIcon.getWidth()) {
			System.out.println("Top ADS");
			MainMidlet.showPause = true;
			selectedIndex = 0;
			System.out.println("ddds:" + MainMidlet.visible);
			 try
			 {
				 MainMidlet.midlet.platformRequest(AdScreen.adLink);
			 }
			 catch(Exception e)
			 {
				 
			 }						
		}
		else if((y >= MainMidlet.screenHeight - AdScreen.placeholderImage.getHeight()) && MainMidlet.showRestart) {
			System.out.println("Top ADS");
			MainMidlet.showPause = true;
			selectedIndex = 0;
			System.out.println("ddds:" + MainMidlet.visible);
			 try
			 {
				 MainMidlet.midlet.platformRequest(AdScreen.adLink);
			 }
			 catch(Exception e)
			 {
				 
			 }						
		}
		else if((y >= MainMidlet.screenHeight - AdScreen.placeholderImage.getHeight()) && MainMidlet.won) {
			System.out.println("Top ADS");
			MainMidlet.showPause = true;
			selectedIndex = 0;
			System.out.println("ddds:" + MainMidlet.visible);
			 try
			 {
				 MainMidlet.midlet.platformRequest(AdScreen.adLink);
			 }
			 catch(Exception e)
			 {
				 
			 }						
		}
		// Both tests are independent: a tap below the top band resumes play unless restart or won
		// is set.
		if(y > AdScreen.placeholderImage.getHeight() && !MainMidlet.showRestart) {
			MainMidlet.visible = true;
			MainMidlet.showPause = false;			
			selectedIndex = centerIndex;
		}
		if(y > AdScreen.placeholderImage.getHeight() && !MainMidlet.won) {
			MainMidlet.visible = true;
			MainMidlet.showPause = false;			
			selectedIndex = centerIndex;
		}
		
		
		else if(x > MainMidlet.screenWidth - ImageScaler.cornerIcon.getWidth() && y < 0 + ImageScaler.cornerIcon.getHeight()) {
			AdScreen.bannerState = AdScreen.bannerNormal;
			MainMidlet.midlet.showAdScreen();
		}
		
		// A tap on the bottom-left pedal area acts like pressing KEY_NUM8.
		if(x>0 && x<0+brakeSprite.getWidth() && y < MainMidlet.screenHeight && y>MainMidlet.screenHeight-brakeSprite.getHeight()) {
			brakeFrame = 1;
			keyHoldTicks = 30;
			keyPressed(Canvas.KEY_NUM8);			
		}		
		
		// A tap in the middle area dismisses the intro, except on the restart or win screen.
		if(x>0 && y>50-MainMidlet.topOffset && y < MainMidlet.screenHeight-50+MainMidlet.topOffset && MainMidlet.showIntro && !MainMidlet.showRestart && !MainMidlet.won) {			
			selectedIndex = centerIndex;
			MainMidlet.visible = true;
			MainMidlet.showIntro=false;
			if(!MainMidlet.showRestart)
				MainMidlet.drawGame = true;
			MainMidlet.showPause = false;
		}
		if(MainMidlet.drawGame && MainMidlet.visible) {
			// Records the start of a drag only while neither pedal is held.
			if(!gasPressed && !brakePressed ) {
				lastPointerX = x;
			}
		}
		
		
		
	}
	protected final void pointerReleased(int x, int y) {
		// Lifting on the pedal area calls Canvas keyReleased and then clears the ticks here.
		if(x>0 && x<0+brakeSprite.getWidth() && y < MainMidlet.screenHeight && y>MainMidlet.screenHeight-brakeSprite.getHeight()) {
            brakeFrame = 0;
			keyReleased(Canvas.KEY_NUM8);
			keyHoldTicks = 0;
		}
		else if(MainMidlet.drawGame && MainMidlet.visible) {
			if(!gasPressed && !brakePressed ) {
				lastPointerX = x;
				frame=3;
			}
		}
	}
	protected final void pointerDragged(int x, int y) {
		if(x<MainMidlet.screenWidth-steeringSprite.getWidth() && x>MainMidlet.screenWidth-steeringSprite.getWidth()*2 && y < MainMidlet.screenHeight && y>MainMidlet.screenHeight-steeringSprite.getHeight()) {
			if(MainMidlet.drawGame && MainMidlet.visible) {
				// Inside the wheel band, each leftward drag of 5 pixels or more accelerates once
				// and each rightward one brakes once, then moves the start point. Example: start
				// 200, x 194, a difference of 6, accelerates and the new start is 194.
				if(lastPointerX - x>=5) {
					gasPressed = true;
					accelerate();
					lastPointerX = x;
				}
				if(lastPointerX - x<=-5) {
					brakePressed = true;
					brake();
					lastPointerX = x;
				}

			}

		}	
	}
}
