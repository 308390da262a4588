/*
 * Runs one playfield on a MIDP Canvas. The constructor loads five biker image strips and a blast
 * strip, each scaled to MainMidlet's screen size. drawFrame then moves one biker at a time down
 * the screen through a five-phase cycle, hides sprites above a horizon line, and sets
 * MainMidlet.showRestart when that biker meets PlayerCar's car sprite. The stage counter in
 * timeLeft runs down during four of the five phases; each time it reaches zero the stage rises,
 * startStage begins the next stage, and going past stage 4 sets MainMidlet's win flags.
 * updateScroll turns scroll steps into a distance count, and startTimer schedules a repeating
 * RefreshTask. The constructor must run before reset or startStage, since both read biker1Sprite.
 */
package DalvoTor;

import java.util.Timer;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * This class's own paint draws only the blast; all biker drawing goes through drawFrame on a
 * Graphics supplied by its caller.
 */
public final class RoadCanvas extends Canvas {
   /**
    * Width and height are read once, when the object is built, and never reassigned here, so every
    * band, threshold and wrap point below uses the size at construction.
    */
   private int screenWidth = this.getWidth();
   private int screenHeight = this.getHeight();
   private Timer timer;
   /**
    * Count of finished scroll wraps: updateScroll raises it by scrollSpeed, and reset and
    * startStage set it back to zero.
    */
   private int distance;
   /**
    * Ticks left in the current stage. drawFrame lowers it by one per call in phases 1 to 4 while
    * no restart is shown, and reaching exactly 0 ends the stage.
    */
   private int timeLeft = 1000;
   private int[][] particles;
   /**
    * Height of one biker frame, copied from biker1Sprite by reset and startStage; updateScroll
    * lets the offset run this far past the screen height before it wraps.
    */
   private static int spriteHeight;
   private static int scrollBase;
   /**
    * Scroll position; it starts at screenHeight and moves by scrollStep on each updateScroll call.
    */
   private static int scrollOffset;
   private int minSize = 0;
   /**
    * Distance units added per scroll wrap; set to 1 in the constructor and not changed in this
    * class.
    */
   private int scrollSpeed;
   int roadY = 0;
   /**
    * Pixels moved per updateScroll call: 3 percent of the screen height, truncated, so a
    * 320-pixel-high screen gives 9 (9.6 truncated).
    */
   private static int scrollStep;
   private Image biker1Image;
   private Image biker4Image;
   private Image biker2Image;
   private Image biker3Image;
   private Image biker5Image;
   private Image blastImage;
   /**
    * The sprites are public and static, so other classes reach them without this object, and each
    * new RoadCanvas replaces them.
    */
   public static Sprite biker1Sprite;
   public static Sprite biker4Sprite;
   public static Sprite biker2Sprite;
   public static Sprite biker3Sprite;
   public static Sprite biker5Sprite;
   public static Sprite blastSprite;
   /**
    * paint draws the blast only while this is true; reset clears it and startStage sets it.
    */
   public boolean showBlast;
   /**
    * Stage number: reset sets 0, and each timeout raises it by one. Stages 1 to 4 are played, and
    * reaching 5 sets the win flags.
    */
   private int stage;
   /**
    * Left x of the biker drawn in the current phase; it moves sideways only in phases 0 to 2, and
    * only while inside the drift band.
    */
   private int laneX;
   /**
    * Top y of the current biker, moved 5 pixels per drawFrame call: down normally, up while a
    * restart is shown.
    */
   private int posY;
   /**
    * Picks the sign of the sideways drift, and its meaning differs by phase: with 0 the biker
    * moves right in phase 0 but left in phases 1 and 2.
    */
   private int direction;
   /**
    * Index 0 to 4 of the biker cycle in drawFrame. Each phase moves one sprite down the screen and
    * hands over to the next once it passes the bottom, with phase 4 returning to 0. reset leaves
    * this value unchanged.
    */
   private int phase;

   public RoadCanvas(MainMidlet midlet) {
      // The lane starts one pixel inside the left edge of the drift band so that phase 0 can drift
      // at once: on a 240-wide screen the band is 30 to 210, exclusive, and laneX starts at 31.
      this.laneX = this.screenWidth / 8 + 1;
      this.posY = 0;
      this.direction = 0;
      this.phase = 0;
      scrollStep = (int)(0.03 * this.screenHeight);
      this.stage = 1;
      if(this.screenWidth < this.screenHeight) {
         this.minSize = this.screenWidth;
      } else {
         this.minSize = this.screenHeight;
      }

      this.scrollSpeed = 1;

      // Strip sizes come from MainMidlet's screen size, not this canvas's. Each strip holds five
      // frames side by side, so its scaled width is five frame widths; on a 240 by 320 screen a
      // blast frame is 50 by 50 and the strip is 250 wide. Any exception while loading or scaling
      // is caught and dropped, so construction finishes and sprites not yet assigned keep their
      // earlier static values.
      try {
         int blastWidth = (int)(MainMidlet.screenWidth * 0.20833333333333337);
         int blastWidthTotal = blastWidth * 5;
         int blastHeight = (int)(MainMidlet.screenHeight * 0.15625);
         int singleWidth = (int)(MainMidlet.screenWidth * 0.14583333333);
         int widthTotal = singleWidth * 5;
         // Biker frames are 10.9375 percent of the screen height, which is 35 pixels on a
         // 320-pixel-high screen.
         int height = (int)(MainMidlet.screenHeight * 0.109375);
         this.blastImage = ImageScaler.scale(Image.createImage("/res/item/blast.png"), blastWidthTotal, blastHeight);
         this.biker1Image = ImageScaler.scale(Image.createImage("/res/item/biker1.png"), widthTotal, height);
         this.biker4Image = ImageScaler.scale(Image.createImage("/res/item/biker4.png"), widthTotal, height);
         this.biker2Image = ImageScaler.scale(Image.createImage("/res/item/biker2.png"), widthTotal, height);
         this.biker3Image = ImageScaler.scale(Image.createImage("/res/item/biker3.png"), widthTotal, height);
         this.biker5Image = ImageScaler.scale(Image.createImage("/res/item/biker5.png"), widthTotal, height);
         // Frame width is the scaled strip width divided by five, so the five frames tile the
         // strip in a single row of the full scaled height.
         biker1Sprite = new Sprite(this.biker1Image, this.biker1Image.getWidth() / 5, height);
         biker4Sprite = new Sprite(this.biker4Image, this.biker4Image.getWidth() / 5, height);
         biker2Sprite = new Sprite(this.biker2Image, this.biker2Image.getWidth() / 5, height);
         biker3Sprite = new Sprite(this.biker3Image, this.biker3Image.getWidth() / 5, height);
         biker5Sprite = new Sprite(this.biker5Image, this.biker5Image.getWidth() / 5, height);
         blastSprite = new Sprite(this.blastImage, this.blastImage.getWidth() / 5, blastHeight);
      } catch (Exception e) {
      }

      this.particles = new int[150][3];
      this.stage = 1;
   }

   /**
    * Returns to the pre-game state: stage 0 with 1000 ticks, no blast, and the biker at the left
    * edge of the band, moving down from the top with direction 0. phase is kept, so the biker
    * cycle resumes with whichever sprite it was on.
    */
   public final void reset() {
      this.roadY = this.screenHeight / 4;
      spriteHeight = biker1Sprite.getHeight();
      scrollBase = (int)(MainMidlet.screenWidth * 0.06) - 2 - 20;
      scrollOffset = this.screenHeight;
      this.distance = 0;
      this.timeLeft = 1000;
      // With stage 0, the first timeout raises the stage to 1 and calls startStage, which gives
      // stage 1 another 1000 ticks.
      this.stage = 0;
      this.showBlast = false;
      this.laneX = this.screenWidth / 8 + 1;
      this.posY = 0;
      this.direction = 0;
   }

   /**
    * Starts the stage held in stage, giving it stage times 1000 ticks: stage 1 gets 1000 and stage
    * 4 gets 4000. It also turns the blast on and makes the car and all six sprites visible,
    * undoing any hiding done by drawFrame. posY, laneX and phase are left alone, so the current
    * biker carries on.
    */
   private void startStage() {
      this.timeLeft = this.stage * 1000;
      this.roadY = this.screenHeight / 4;
      spriteHeight = biker1Sprite.getHeight();
      scrollBase = (int)(MainMidlet.screenWidth * 0.06) - 20;
      scrollOffset = this.screenHeight;
      this.distance = 0;
      this.showBlast = true;
      PlayerCar.carSprite.setVisible(true);
      biker1Sprite.setVisible(true);
      biker2Sprite.setVisible(true);
      biker3Sprite.setVisible(true);
      biker4Sprite.setVisible(true);
      biker5Sprite.setVisible(true);
      blastSprite.setVisible(true);
   }

   /**
    * Advances and draws one step of the biker cycle, tests the drawn biker against
    * PlayerCar.carSprite, and handles the end of a stage. Only one biker is drawn per call, chosen
    * by phase: biker2 in phases 0 and 2, biker4 in 1, biker3 in 3, and biker1 in 4.
    */
   final void drawFrame(Graphics g) {
      int frame;
      // The frame is chosen by which fifth of the screen height posY lies in, giving frames 0 to 4
      // down the screen. With a height of 320 each fifth is 64, so posY 100 gives frame 1 and posY
      // 300 gives frame 4.
      if(this.phase == 0) {
         frame = 0;
         if(this.posY <= this.screenHeight / 5) {
            frame = 0;
         } else if(this.posY > this.screenHeight / 5 && this.posY <= 2 * (this.screenHeight / 5)) {
            frame = 1;
         } else if(this.posY > 2 * (this.screenHeight / 5) && this.posY <= 3 * (this.screenHeight / 5)) {
            frame = 2;
         } else if(this.posY > 3 * (this.screenHeight / 5) && this.posY <= 4 * (this.screenHeight / 5)) {
            frame = 3;
         } else if(this.posY > 4 * (this.screenHeight / 5)) {
            frame = 4;
         }

         // The wrap test comes before the move, so the call that finds the biker past the bottom
         // resets posY to 0 without moving it. Phase 0 then hands over to phase 1 at the centre
         // lane.
         if(this.posY > this.screenHeight) {
            this.posY = 0;
            this.laneX = this.screenWidth / 2;
            this.phase = 1;
         } else if(MainMidlet.showRestart) {
            this.posY -= 5;
         } else {
            this.posY += 5;
         }

         // Drift runs only while laneX is strictly inside the band from screenWidth/8 to
         // screenWidth minus that. Once a step carries it out, drift stops for the rest of the
         // phase; with width 240, steps of 2 from 31 stop at 211.
         if(this.direction == 0 && this.laneX > this.screenWidth / 8 && this.laneX < this.screenWidth - this.screenWidth / 8) {
            this.laneX += 2;
         }

         if(this.direction == 1 && this.laneX > this.screenWidth / 8 && this.laneX < this.screenWidth - this.screenWidth / 8) {
            this.laneX -= 2;
         }

         // Direction changes are read from biker2Sprite's x in this and every other phase,
         // whichever sprite is drawn.
         if(biker2Sprite.getX() < 0) {
            this.direction = 0;
         } else if(biker2Sprite.getX() > this.screenWidth) {
            this.direction = 1;
         }

         biker2Sprite.setFrame(frame);
         biker2Sprite.setPosition(this.laneX, this.posY);
         biker2Sprite.paint(g);
         // Visibility is set after paint, so it takes effect on the next frame's paint. A sprite
         // whose top lies above screenHeight/3 minus screenWidth/24 is hidden; that line is 96 on
         // a 240 by 320 screen.
         if(biker2Sprite.getY() < this.screenHeight / 3 - this.screenWidth / 24) {
            biker2Sprite.setVisible(false);
         } else {
            biker2Sprite.setVisible(true);
         }

         if(biker4Sprite.getY() < this.screenHeight / 3 - this.screenWidth / 24) {
            biker4Sprite.setVisible(false);
         } else {
            biker4Sprite.setVisible(true);
         }

         if(biker1Sprite.getY() < this.screenHeight / 3 - this.screenWidth / 24) {
            biker1Sprite.setVisible(false);
         } else {
            biker1Sprite.setVisible(true);
         }

         if(biker3Sprite.getY() < this.screenHeight / 3 - this.screenWidth / 24) {
            biker3Sprite.setVisible(false);
         } else {
            biker3Sprite.setVisible(true);
         }

         // biker5 uses the reverse test with a strict greater-than, so a top exactly on the line
         // hides biker5 while the other sprites stay visible.
         if(biker5Sprite.getY() > this.screenHeight / 3 - this.screenWidth / 24) {
            biker5Sprite.setVisible(true);
         } else {
            biker5Sprite.setVisible(false);
         }

         // This is a crash only if the collision rectangles meet and the player's vertical centre
         // lies above the biker's top or below the biker's middle. The test is not pixel by pixel:
         // MicroEmulator's pixel test reads a later frame of a one-row strip outside the image and
         // throws.
         if(biker2Sprite.collidesWith(PlayerCar.carSprite, false) && (PlayerCar.carY + PlayerCar.carSprite.getHeight() / 2 < this.posY || PlayerCar.carY + PlayerCar.carSprite.getHeight() / 2 > this.posY + biker2Sprite.getHeight() / 2)) {
            // Once the flag is set, later calls move posY up, stop counting timeLeft down, and
            // make updateScroll run backward.
            MainMidlet.showRestart = true;
         }
      } else if(this.phase == 1) {
         frame = 0;
         if(this.posY <= this.screenHeight / 5) {
            frame = 0;
         } else if(this.posY > this.screenHeight / 5 && this.posY <= 2 * (this.screenHeight / 5)) {
            frame = 1;
         } else if(this.posY > 2 * (this.screenHeight / 5) && this.posY <= 3 * (this.screenHeight / 5)) {
            frame = 2;
         } else if(this.posY > 3 * (this.screenHeight / 5) && this.posY <= 4 * (this.screenHeight / 5)) {
            frame = 3;
         } else if(this.posY > 4 * (this.screenHeight / 5)) {
            frame = 4;
         }

         if(this.posY > this.screenHeight) {
            this.posY = 0;
            this.laneX = this.screenWidth - this.screenWidth / 8 - 1;
            this.phase = 2;
         } else if(MainMidlet.showRestart) {
            this.posY -= 5;
         } else {
            this.posY += 5;
         }

         if(this.direction == 0 && this.laneX > this.screenWidth / 8 && this.laneX < this.screenWidth - this.screenWidth / 8) {
            this.laneX -= 2;
         }

         if(this.direction == 1 && this.laneX > this.screenWidth / 8 && this.laneX < this.screenWidth - this.screenWidth / 8) {
            this.laneX += 2;
         }

         if(biker2Sprite.getX() < 0) {
            this.direction = 0;
         } else if(biker2Sprite.getX() > this.screenWidth) {
            this.direction = 1;
         }

         biker4Sprite.setFrame(frame);
         biker4Sprite.setPosition(this.laneX, this.posY);
         biker4Sprite.paint(g);
         if(biker4Sprite.getY() < this.screenHeight / 3 - this.screenWidth / 24) {
            biker4Sprite.setVisible(false);
         } else {
            biker4Sprite.setVisible(true);
         }

         if(biker4Sprite.getY() < this.screenHeight / 3 - this.screenWidth / 24) {
            biker4Sprite.setVisible(false);
         } else {
            biker4Sprite.setVisible(true);
         }

         if(biker1Sprite.getY() < this.screenHeight / 3 - this.screenWidth / 24) {
            biker1Sprite.setVisible(false);
         } else {
            biker1Sprite.setVisible(true);
         }

         if(biker3Sprite.getY() < this.screenHeight / 3 - this.screenWidth / 24) {
            biker3Sprite.setVisible(false);
         } else {
            biker3Sprite.setVisible(true);
         }

         if(biker5Sprite.getY() > this.screenHeight / 3 - this.screenWidth / 24) {
            biker5Sprite.setVisible(true);
         } else {
            biker5Sprite.setVisible(false);
         }

         if(biker4Sprite.collidesWith(PlayerCar.carSprite, false) && (PlayerCar.carY + PlayerCar.carSprite.getHeight() / 2 < this.posY || PlayerCar.carY + PlayerCar.carSprite.getHeight() / 2 > this.posY + biker4Sprite.getHeight() / 2)) {
            MainMidlet.showRestart = true;
         }

         // Only phases 1 to 4 count down, so calls spent in phase 0 do not shorten the stage.
         if(!MainMidlet.showRestart) {
            --this.timeLeft;
         }
      } else if(this.phase == 2) {
         frame = 0;
         if(this.posY <= this.screenHeight / 5) {
            frame = 0;
         } else if(this.posY > this.screenHeight / 5 && this.posY <= 2 * (this.screenHeight / 5)) {
            frame = 1;
         } else if(this.posY > 2 * (this.screenHeight / 5) && this.posY <= 3 * (this.screenHeight / 5)) {
            frame = 2;
         } else if(this.posY > 3 * (this.screenHeight / 5) && this.posY <= 4 * (this.screenHeight / 5)) {
            frame = 3;
         } else if(this.posY > 4 * (this.screenHeight / 5)) {
            frame = 4;
         }

         if(this.posY > this.screenHeight) {
            this.posY = 0;
            this.laneX = this.screenWidth / 2;
            this.phase = 3;
         } else if(MainMidlet.showRestart) {
            this.posY -= 5;
         } else {
            this.posY += 5;
         }

         if(this.direction == 0 && this.laneX > this.screenWidth / 8 && this.laneX < this.screenWidth - this.screenWidth / 8) {
            this.laneX -= 4;
         }

         if(this.direction == 1 && this.laneX > this.screenWidth / 8 && this.laneX < this.screenWidth - this.screenWidth / 8) {
            this.laneX += 4;
         }

         if(biker2Sprite.getX() < 0) {
            this.direction = 0;
         } else if(biker2Sprite.getX() > this.screenWidth) {
            this.direction = 1;
         }

         biker2Sprite.setFrame(frame);
         biker2Sprite.setPosition(this.laneX, this.posY);
         biker2Sprite.paint(g);
         if(biker2Sprite.getY() < this.screenHeight / 3 - this.screenWidth / 24) {
            biker2Sprite.setVisible(false);
         } else {
            biker2Sprite.setVisible(true);
         }

         if(biker2Sprite.getY() < this.screenHeight / 3 - this.screenWidth / 24) {
            biker2Sprite.setVisible(false);
         } else {
            biker2Sprite.setVisible(true);
         }

         if(biker1Sprite.getY() < this.screenHeight / 3 - this.screenWidth / 24) {
            biker1Sprite.setVisible(false);
         } else {
            biker1Sprite.setVisible(true);
         }

         if(biker3Sprite.getY() < this.screenHeight / 3 - this.screenWidth / 24) {
            biker3Sprite.setVisible(false);
         } else {
            biker3Sprite.setVisible(true);
         }

         if(biker5Sprite.getY() > this.screenHeight / 3 - this.screenWidth / 24) {
            biker5Sprite.setVisible(true);
         } else {
            biker5Sprite.setVisible(false);
         }

         if(biker2Sprite.collidesWith(PlayerCar.carSprite, false) && (PlayerCar.carY + PlayerCar.carSprite.getHeight() / 2 < this.posY || PlayerCar.carY + PlayerCar.carSprite.getHeight() / 2 > this.posY + biker2Sprite.getHeight() / 2)) {
            MainMidlet.showRestart = true;
         }

         if(!MainMidlet.showRestart) {
            --this.timeLeft;
         }
      } else if(this.phase == 3) {
         frame = 0;
         if(this.posY <= this.screenHeight / 5) {
            frame = 0;
         } else if(this.posY > this.screenHeight / 5 && this.posY <= 2 * (this.screenHeight / 5)) {
            frame = 1;
         } else if(this.posY > 2 * (this.screenHeight / 5) && this.posY <= 3 * (this.screenHeight / 5)) {
            frame = 2;
         } else if(this.posY > 3 * (this.screenHeight / 5) && this.posY <= 4 * (this.screenHeight / 5)) {
            frame = 3;
         } else if(this.posY > 4 * (this.screenHeight / 5)) {
            frame = 4;
         }

         if(this.posY > this.screenHeight) {
            this.posY = 0;
            this.laneX = this.screenWidth / 2;
            this.phase = 4;
         } else if(MainMidlet.showRestart) {
            this.posY -= 5;
         } else {
            this.posY += 5;
         }

         // no sideways drift in this phase
         if(this.direction == 0 && this.laneX > this.screenWidth / 8 && this.laneX < this.screenWidth - this.screenWidth / 8) {
         }

         if(this.direction == 1 && this.laneX > this.screenWidth / 8 && this.laneX < this.screenWidth - this.screenWidth / 8) {
         }

         if(biker2Sprite.getX() < 0) {
            this.direction = 0;
         } else if(biker2Sprite.getX() > this.screenWidth) {
            this.direction = 1;
         }

         biker3Sprite.setFrame(frame);
         biker3Sprite.setPosition(this.laneX, this.posY);
         biker3Sprite.paint(g);
         if(biker3Sprite.getY() < this.screenHeight / 3 - this.screenWidth / 24) {
            biker3Sprite.setVisible(false);
         } else {
            biker3Sprite.setVisible(true);
         }

         if(biker3Sprite.getY() < this.screenHeight / 3 - this.screenWidth / 24) {
            biker3Sprite.setVisible(false);
         } else {
            biker3Sprite.setVisible(true);
         }

         if(biker1Sprite.getY() < this.screenHeight / 3 - this.screenWidth / 24) {
            biker1Sprite.setVisible(false);
         } else {
            biker1Sprite.setVisible(true);
         }

         if(biker3Sprite.getY() < this.screenHeight / 3 - this.screenWidth / 24) {
            biker3Sprite.setVisible(false);
         } else {
            biker3Sprite.setVisible(true);
         }

         if(biker5Sprite.getY() > this.screenHeight / 3 - this.screenWidth / 24) {
            biker5Sprite.setVisible(true);
         } else {
            biker5Sprite.setVisible(false);
         }

         if(biker3Sprite.collidesWith(PlayerCar.carSprite, false) && (PlayerCar.carY + PlayerCar.carSprite.getHeight() / 2 < this.posY || PlayerCar.carY + PlayerCar.carSprite.getHeight() / 2 > this.posY + biker3Sprite.getHeight() / 2)) {
            MainMidlet.showRestart = true;
         }

         if(!MainMidlet.showRestart) {
            --this.timeLeft;
         }
      } else if(this.phase == 4) {
         frame = 0;
         if(this.posY <= this.screenHeight / 5) {
            frame = 0;
         } else if(this.posY > this.screenHeight / 5 && this.posY <= 2 * (this.screenHeight / 5)) {
            frame = 1;
         } else if(this.posY > 2 * (this.screenHeight / 5) && this.posY <= 3 * (this.screenHeight / 5)) {
            frame = 2;
         } else if(this.posY > 3 * (this.screenHeight / 5) && this.posY <= 4 * (this.screenHeight / 5)) {
            frame = 3;
         } else if(this.posY > 4 * (this.screenHeight / 5)) {
            frame = 4;
         }

         if(this.posY > this.screenHeight) {
            this.posY = 0;
            this.laneX = this.screenWidth / 2;
            this.phase = 0;
         } else if(MainMidlet.showRestart) {
            this.posY -= 5;
         } else {
            this.posY += 5;
         }

         // no sideways drift in this phase
         if(this.direction == 0 && this.laneX > this.screenWidth / 8 && this.laneX < this.screenWidth - this.screenWidth / 8) {
         }

         if(this.direction == 1 && this.laneX > this.screenWidth / 8 && this.laneX < this.screenWidth - this.screenWidth / 8) {
         }

         if(biker2Sprite.getX() < 0) {
            this.direction = 0;
         } else if(biker2Sprite.getX() > this.screenWidth) {
            this.direction = 1;
         }

         biker1Sprite.setFrame(frame);
         biker1Sprite.setPosition(this.laneX, this.posY);
         biker1Sprite.paint(g);
         if(biker3Sprite.getY() < this.screenHeight / 3 - this.screenWidth / 24) {
            biker3Sprite.setVisible(false);
         } else {
            biker3Sprite.setVisible(true);
         }

         if(biker3Sprite.getY() < this.screenHeight / 3 - this.screenWidth / 24) {
            biker3Sprite.setVisible(false);
         } else {
            biker3Sprite.setVisible(true);
         }

         if(biker1Sprite.getY() < this.screenHeight / 3 - this.screenWidth / 24) {
            biker1Sprite.setVisible(false);
         } else {
            biker1Sprite.setVisible(true);
         }

         if(biker3Sprite.getY() < this.screenHeight / 3 - this.screenWidth / 24) {
            biker3Sprite.setVisible(false);
         } else {
            biker3Sprite.setVisible(true);
         }

         if(biker5Sprite.getY() > this.screenHeight / 3 - this.screenWidth / 24) {
            biker5Sprite.setVisible(true);
         } else {
            biker5Sprite.setVisible(false);
         }

         // Same collision rule as the other phases, applied to biker1.
         if(biker1Sprite.collidesWith(PlayerCar.carSprite, false) && (PlayerCar.carY + PlayerCar.carSprite.getHeight() / 2 < this.posY || PlayerCar.carY + PlayerCar.carSprite.getHeight() / 2 > this.posY + biker1Sprite.getHeight() / 2)) {
            MainMidlet.showRestart = true;
         }

         if(!MainMidlet.showRestart) {
            --this.timeLeft;
         }
      }

      // timeLeft falls by one per counted call, so it meets 0 exactly. For example, after reset it
      // goes from 1000 to 0, stage becomes 1 and startStage sets 1000 again. After stage 4 runs
      // out, stage 5 sets the win flags and timeLeft is left at 0, so later counted calls take it
      // below zero and this block does not run again.
      if(this.timeLeft == 0) {
         MainMidlet.showCountdown = true;
         ++this.stage;
         // After stage 4 the game is over as a win, and showCountdown is cleared so that none of the
         // restarts below runs.
         if(this.stage > 4) {
            MainMidlet.won = true;
            MainMidlet.visible = false;
            MainMidlet.paused = false;
            MainMidlet.showCountdown = false;
         }

         // Taken together, these three tests call startStage for any stage from 1 to 4 while
         // showCountdown is still set.
         if(MainMidlet.showCountdown && this.stage == 1) {
            this.startStage();
         }

         if(MainMidlet.showCountdown && this.stage == 2) {
            this.startStage();
         }

         if(MainMidlet.showCountdown && (this.stage == 3 || this.stage == 4)) {
            this.startStage();
         }
      }

   }

   /**
    * Moves scrollOffset by scrollStep, forward normally and backward while a restart is shown.
    * Passing screenHeight plus spriteHeight adds a distance unit and resets the offset: with
    * height 320, step 9 and sprite height 35 the limit is 355, reached after four calls (320 to
    * 356). Backward movement has no lower limit in this method.
    */
   public final void updateScroll() {
      if(!MainMidlet.showRestart) {
         scrollOffset += scrollStep;
      } else if(MainMidlet.showRestart) {
         scrollOffset -= scrollStep;
      }

      if(scrollOffset >= this.screenHeight + spriteHeight) {
         this.distance += this.scrollSpeed;
         scrollOffset = this.screenHeight;
      }

   }

   /**
    * The timer is created only once; later calls do nothing while it is set. The RefreshTask first
    * runs after 100 ms, then every 75 ms, on the Timer's own background thread.
    */
   public final void startTimer() {
      if(this.timer == null) {
         this.timer = new Timer();
         this.timer.schedule(new RefreshTask(this), 100, 75);
      }

   }

   @Override
   protected final void paint(Graphics g) {
      // The blast is placed at the car's position with no frame change, so it shows whatever frame
      // it last had. With showBlast off, this paint draws nothing.
      if(this.showBlast) {
         blastSprite.setPosition(PlayerCar.carX, PlayerCar.carY);
         blastSprite.paint(g);
      }

   }
}
