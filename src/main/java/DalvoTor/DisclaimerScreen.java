/*
 * Draws a disclaimer between the two ad banners and turns keys and taps into opening a banner link
 * or going back to the menu. paintScreen shifts the text and separator bars by the owning
 * AdScreen's scrollOffset, so the page moves with that screen's scrolling. Leaving is done by
 * writing the static AdScreen.currentScreen.
 */
package DalvoTor;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class DisclaimerScreen {
    
    int screenHeight = Config.requiredHeight;
    private int screenWidth = Config.requiredWidth;
    private String disclaimerText = "This app is for fun and entertainment purpose only. The results are for entertainment purposes only, and as such, they come with no guarantee of accuracy or usability of the information and advice contained within.";
    private Font textFont = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN,
            Font.SIZE_SMALL);
    private String lines[];
    private AdScreen menu;
    private int lineIndex, textY;
    
    public DisclaimerScreen(AdScreen menu){
        this.menu = menu;
    }
   
    final void paintScreen(Graphics g) {
        g.setColor(255, 255, 255);
        g.drawImage(ImageScaler.cornerIcon, screenWidth - ImageScaler.cornerIcon.getWidth(), screenHeight - ImageScaler.cornerIcon.getHeight(), Graphics.TOP | Graphics.LEFT);
        // The text is wrapped again on every paint. lines, textY and lineIndex are all reset here,
        // so they carry nothing between frames.
        lines = TextWrapper.wrap(disclaimerText, textFont, screenWidth);
        // Text starts 10 px under the top banner, less the scroll: a 50 px banner at offset 0 puts
        // the first line at y 60.
        textY = AdScreen.topAdImage.getHeight() + 10 - menu.scrollOffset;
        lineIndex = 0;
        g.setFont(textFont);
        while (lineIndex < lines.length) {
            g.drawString(lines[lineIndex], 2, textY, 0);
            textY = textY + textFont.getHeight();
            lineIndex++;
        }
        // Exceptions while drawing the yellow separator bars are swallowed, and the text already
        // drawn stays on screen.
        try {
            if(AdScreen.topAdImage != null){
                g.setColor(246, 234, 46);
                g.fillRect(0, AdScreen.topAdImage.getHeight() - menu.scrollOffset, screenWidth, 2);
            }
            if (AdScreen.bottomAdImage != null) {
                g.setColor(246, 234, 46);
                g.fillRect(0, screenHeight - AdScreen.topAdImage.getHeight() - 2 + menu.scrollOffset, screenWidth, 2);
            }
        } catch (Exception e) {
            
        }
    }

   
    /**
     * Only -5, which hands the bottom banner URL to the platform, and -7, which returns to the
     * menu, have an effect.
     */
    protected final void handleCommand(int command) {
        switch (command) {
            case -1:
                break;

            case -5:
                 try {
                menu.midlet.platformRequest(AdScreen.bottomAdUrl);
            } catch (Exception ex) {
                 System.out.println("Add");
            }
                break;

            case -6:
                break;
            case -2:
                break;
            case -7:
                AdScreen.currentScreen = AdScreen.menuScreen;
                break;
        }
    }
    protected final void handlePointer(int x , int y){
        // Taps in a banner band open that banner's URL. The corner-icon square is left out of the
        // bottom band, so a tap there reaches the menu branch below.
        if((x > 0 && x < screenWidth && y > screenHeight - AdScreen.topAdImage.getHeight() && y < screenHeight - ImageScaler.cornerIcon.getHeight()) 
                || (x > 0 && x < screenWidth - ImageScaler.cornerIcon.getWidth() && y > screenHeight - AdScreen.topAdImage.getHeight() && y < screenHeight)){
           handleCommand(-5);
        }else if(x > 0 && x < screenWidth && y > 0 && y < AdScreen.topAdImage.getHeight()){
            // The top banner opens through the midlet's iOpenUrl rather than the platformRequest
            // call used for the bottom one.
            menu.midlet.iOpenUrl(AdScreen.topAdUrl);
        }else if (x > screenWidth - ImageScaler.cornerIcon.getWidth() && y > screenHeight - ImageScaler.cornerIcon.getHeight()) {
            AdScreen.currentScreen = AdScreen.menuScreen;
        }
    }
}
