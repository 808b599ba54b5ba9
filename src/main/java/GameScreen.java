/*
 * Renders a card-table game and its menus on a full-screen canvas, and turns key presses into menu
 * moves and player actions. Every draw method paints into the off-screen image scr through scrGr,
 * calls repaint and serviceRepaints, and paint only copies that buffer to the screen. Sprites are
 * drawn by clipping to one frame and offsetting a whole sheet so that only that frame shows, and
 * text is drawn from glyph slices that charInd indexes. keyPressed stores a normalised keycode,
 * keymove later consumes it according to mode and keystate, and draw steps each running table
 * animation once per frame.
 */
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;

public class GameScreen extends Canvas
{
    /**
     * Set once in the constructor, after full-screen mode is on; buttonY, timeY and all centred
     * layout derive from them.
     */
    public int scrW, scrH;
    /**
     * dx and dy are one-pixel offsets added to table sprite positions and used as the outline
     * offsets in the colour drawString.
     */
    public static final int dx=1;
    public static final int dy=1;
    /**
     * Row height in pixels of the raise and leave pop-up menus.
     */
    public int itemH=9;
    public int buttonY;

    public Poker pr;
    /**
     * Off-screen buffer that all drawing goes into; scrGr is its Graphics and keeps the small
     * proportional font set in the constructor.
     */
    public Image scr;
    public Graphics scrGr;
    public Random rnd;
    public Font fns;

    public static final int clText=0xffffff;
    public static final int clTimeLimit=0xf20603;
    public static final int clTimeBr=0xefc903;
    public static final int clShadow=0;
    public static final int clGreen=0x008000;
    public static final int clWhGreen=0x0b000;
    public static final int clTalkBg=0xffffff;
    public static final int clTalkText=0;

    /**
     * Gates the action buttons and the KS_GAME keys; draw forces it false whenever
     * pr.gm.tableState is not TS_GAME.
     */
    public boolean canmove;

    /**
     * Last pressed key, already mapped by keyPressed; 0 means nothing pending, and keymove resets
     * it to 0 after handling.
     */
    public int keycode;
    /**
     * Sub-state used only while mode is MD_GAME: plain play, raise menu open, or leave menu open.
     */
    public int keystate;
    public final static int KS_GAME=0;
    public final static int KS_RAISEMENU=1;
    public final static int KS_LEAVEMENU=2;
    /**
     * Soft-key codes are compared raw, before any game-action mapping.
     */
    public final static int KEY_LSK=-1;
    public final static int KEY_RSK=-4;

    public final static int MD_PAUSE=0;
    public final static int MD_GAME=1;
    public final static int MD_MENU=2;

    public final static int MD_LOGO=3;
    public final static int MD_COVER=4;
    public final static int MD_HELP=5;
    public final static int MD_HISCORES=6;
    public final static int MD_GAMEOVER=7;
    public final static int MD_AVATARS=8;
    /**
     * mode picks the screen that keymove serves; mode0 is the mode the help screen returns to when
     * it was not opened from the menu.
     */
    public int mode;
    public int mode0;
    public int state;

    public static final int ST_GAME=0;
    public static final int ST_DEALING=1;

    public static final int sym2W=7;
    public static final int sym2H=7;
    public static final int symW=10;
    public static final int symH=10;
    /**
     * Glyph index layout shared by charInd and drawString1: 0 to 25 letters, 26 to 35 digits,
     * symZN onward the characters of strZN; symSP marks a space that drawString1 advances over
     * without drawing.
     */
    public static final int sym0=26;
    public static final int symZN=26+10;
    public static final int symSP=50;
    public static final int symNum=46;
    public static final int sym3Num=45;
    /**
     * A character's position in this string plus symZN gives its glyph; charInd and drawString1
     * map any character not found here to position 0, the glyph of '.'.
     */
    public static final String strZN=".,/()?!- ^";
    public Image[] symbols=new Image[symNum];
    public Image[] symbols2=new Image[symNum];
    public Image[] symbols3=new Image[symNum];
    /**
     * Advance width in pixels of each small glyph, indexed by charInd; it has 45 entries, one per
     * slice that loadSymbols2 and loadSymbols3 cut.
     */
    public byte[] symdx={4,4,4,4,4,4,4,4,2,4,4,4,6,5,4,4,4,4,4,4,4,4,6,4,4,4,4,3,4,4,4,4,4,4,4,4,2,2,3,3,3,4,2,3,4};

    public static final int MM_MAIN=0;
    public static final int MM_NEWGAME=2;
    public final static int MM_OPTIONS=1;
    public final static int MM_HISCORES=3;
    public final static int MM_LOCSCORES=4;
    public final static int MM_ONHISCORES=5;
    /**
     * Denominations from largest to smallest for the greedy split in drawSum; each index matches
     * the same row of fishkiOffset.
     */
    public int[] nominal={100,50,20,10,5,2,1};
    public boolean sound=true;
    public boolean vibration=true;
    public Image logo;
    public int logoy;
    public int menui0;
    public int menulen;
    /**
     * Rows are indexed by menumode, so row 0 is MM_MAIN, row 1 MM_OPTIONS and row 2 MM_NEWGAME;
     * the first main entry is hidden while newgame is true.
     */
    public String[][] menu={
    {"Continue","New Game","Help","Options","HI-SCORES","About","Exit"},
    {"Sounds","Vibration"},
    {"Training","Championship"},
    };
    public int ytitle=4;
    public int menuitemh=16;
    public int selecteditem;
    public int menumode;
    public String menutitle;

    public int fnsh;
    /**
     * Help scrolling: helpy is the scroll offset (0 or below), helpy0 to helpyn is the visible
     * band, helpDY the step per key and helplen the number of help lines.
     */
    public int helpDY;
    public int helpy0;
    public int helpyn;
    public int helplen;
    public static final int helpx0=4;
    public int helpy;
    public boolean helpFromMenu;
    
    /**
     * True while no hand is in progress; it hides the first main-menu entry and blocks that entry
     * in keymove.
     */
    public boolean newgame=true;
    public boolean hiscoresFromMenu;
    public String stest="";
    public boolean noconnection;
    /**
     * Ten hi-score rows kept as strings; drawHiScores skips any row whose number string is "0".
     */
    public String[] winnumbers=new String[10];
    public String[] wincountry=new String[10];
    public String[] winners=new String[10];
    public String[] winscores=new String[10];
    public boolean localhiscores;

    public Player melody;
    public Player cardsSnd;
    public Player winSnd;
    public Player loseSnd;

    public int test;
    /**
     * Per-seat y positions that postmove reads to work out tabletoy.
     */
    public int[] yPlayer=new int[5];
    public int yFirst;

    public Image cardsImg;
    public Image barImg;
    public Image fishkiImg;
    public Image dilerImg;
    public Image activeImg;
    public Image buttonsImg;
    public Image podsvetkaImg;
    public Image tableImg;
    public Image cardCoverImg;
    public Image cardImg;
    public Image avatarImg;
    public Image gameoverImg;
    public Image backImg;
    public Image menuImg;
    public Image check;
    public Image buttons;
    public Image shopcheck;

    public static final int ButW=30;
    public static final int ButH=10;
    public static final int SButW=14;
    public static final int BS_BACK=0;
    public static final int BS_UP=1;
    public static final int BS_DOWN=2;
    public static final int BS_RIGHT=3;
    public static final int BT_FOLD=0;
    public static final int BT_CALL=1;
    public static final int BT_RAISE=2;

    public static final int xDealer=2;
    public static final int yDealer=26;
    /**
     * Centre of the dealer marker for each seat, indexed by pr.gm.dealer.
     */
    public static final int[][] dealerxy={ {52,37},{96,46},{105,82},{37,82},{31,46} };

    public static final int xActive=20;
    public static final int yActive=26;
    public static final int actW=16;
    public static final int actH=16;
    /**
     * Centre of the active-seat marker for each seat; activeImg stacks one actH-high frame per
     * seat.
     */
    public static final int[][] activexy={
    {50,30},{78,30},{117,81},{66,107},{19,44}
    };

    public static final int xNick=2;
    public static final int yNick=0;
    public int ytcard;
    public int xcard,ycard, xtcard;
    /**
     * Top-left corner of each seat's panel, where drawPCard draws cardImg, the avatar and the
     * text.
     */
    public static final int[][] cardxy={
    {43,0},{86,13},{86,86},{0,86},{0,13}
    };

    public int ytable;
    public int tabletoy;
    public static final int tableVY=8;

    public static final int xCards=20;
    /**
     * cardsxy places the face-down pair of each seat and pcardsxy the face-up pair; both are
     * indexed by seat.
     */
    public static final int[][] cardsxy={ {59,34},{99,50},{71,88},{46,88},{19,50} };
    public static final int[][] pcardsxy={ {57,0+27},{99,50},{65,84},{44,84},{10,50} };
    /**
     * Horizontal step between board cards in draw.
     */
    public static final int cardsDX=13;

    /**
     * -1 means no seat is currently having its cards turned by showing.
     */
    public int showingplayer=-1;
    public int showingcard;

    public int foldingPlayer=-1;
    public int folddx;
    public int V;
    public static final int Vo=32;
    public static final int Vr=64;
    public boolean cardsfolding;
    public boolean emptytable;

    public boolean cardmoving; 
    public boolean ocardmoving; 
    public int vxcard; 
    public int vycard; 
    public int dealToPl;
    public boolean movingwin;
    public boolean perevorot;

    public int oCardsTo;
    public int numcard;

    public int selavatar=1;
    public Image selAvatarImg;

    public final static int avW=12;
    public final static int avH=23;
    /**
     * Each row is {x, y, width, height} of one denomination's sprite inside fishkiImg, in the same
     * order as nominal.
     */
    public static final int[][] fishkiOffset={
    {0,0,12,8},{12,0,11,7},{23,0,10,6},{33,0,9,6},{42,0,8,5},{50,0,6,4},{56,0,6,4}
    };

    public int talkingcnt;
    public int talkingpl;
    public String talkText;
    public int talkH;
    /**
     * Talk-bubble anchors built from MIDP Graphics flags: lt is TOP|LEFT (16+4), rt TOP|RIGHT
     * (16+8), ct TOP|HCENTER (16+1); the b and bs sets use BOTTOM (32) and BASELINE (64) in the
     * same way.
     */
    public static final int lt=20,rt=24,ct=17;
    public static final int lb=36,rb=40,cb=33;
    public static final int lbs=68,rbs=72,cbs=65;
    public static final int cc=3;
    public static final int xTalk=20;
    /**
     * Each seat's bubble point as {x, y, anchor}; drawTalk reads only the RIGHT and HCENTER bits
     * of the anchor.
     */
    public static final int[][] talkxy={
    {64,28,ct},{127,43,rt},{127,66,rt},{0,66,lt},{0,43,lt}
    };

    public final static int RM_ALL=-1;
    public final static int RM_CANCEL=-2;
    /**
     * RM_ALL first, then fixed amounts from largest down; drawRaiseMenu cuts the list at the first
     * amount not above pr.gm.lastBet, and its last visible row always reads Cancel.
     */
    public final static int[] rmenu={RM_ALL,100,50,20,0,RM_CANCEL};
    public static final int rm_width=30;
    public int rm_len=5;
    public int rm_seli;
    public int rm_height;
    /**
     * Row 0 is a prompt that is never selectable, because keymove keeps lm_seli at 1 or 2.
     */
    public static final String leaveMenu[]={"Leave the table?","Yes","No"};
    public int lm_seli=1;
    public int lm_len=leaveMenu.length;
    public int lm_width=76;

    public static final int xBank=170;
    public static final int yBank=14;

    public static final int yMoney=14;
    public static final int xBet=160;
    public static final int yBet=14;

    public static final int prikupH=48;

    public static final int timeX=18;
    public int timeY; 
    public static final int timeW=92;
    public static final int timeH=4;

    /**
     * Maps pr.gt.Cnt to a menu-animation frame running 0,1,2,3,3,2,1,0; indexing it needs Cnt
     * between 0 and 7.
     */
    public final static int[] animenu={0,1,2,3,3,2,1,0}; 
    public final static int AnimW=51;
    public final static int AnimH=14;

    public static final int cardcoverdx=3;
    public static final int carddx=5;
    public static final int carddy=7;
    public static final int plH=48;
    public static final int crdW=14;
    public static final int crdH=21;

    public static final int clMenuSel=0xeec803;
    public static final int clMenuBg=0x2c4a60;
    public static final int clMenuBr=0xeec803;
    public static final int clMenuTx=0xffffff;
    public static final int clMenuSh=0;

    public static final int prikupX=5,prikupY=5;
    /**
     * Centre point of the board-card row; draw also centres the bank amount on it.
     */
    public static final int[] prikupxy={63,66};

    public GameScreen(Poker pr)
    {
        this.pr=pr;
        // Full-screen mode is set before getWidth and getHeight so that the stored size covers the
        // whole display.
        setFullScreenMode(true);
        scrW=getWidth();
        scrH=getHeight();
        buttonY=scrH-ButH;
        timeY=buttonY-5;
        // If the buffer cannot be created, the exception is dropped and scrGr stays unset.
        try {
            scr=Image.createImage(scrW,scrH);
            scrGr=scr.getGraphics();
        }
        catch (Exception e) {}

        // Seeded from the clock, so each run gets a different sequence.
        rnd=new Random(System.currentTimeMillis());

        fns=Font.getFont(Font.FACE_PROPORTIONAL,Font.STYLE_PLAIN,Font.SIZE_SMALL);
        fnsh=fns.getHeight();

        scrGr.setFont(fns);
        // All images and glyph slices are loaded while the screen is built.
        allocate();
    }

    /**
     * Loads every sprite sheet and then slices the three glyph sets; all loads share one try
     * block, so the first failure skips every load after it.
     */
    public void allocate()
    {
        try {
            cardsImg=Image.createImage("/images/cards.png");
            barImg=Image.createImage("/images/bar.png");
            fishkiImg=Image.createImage("/images/fishki.png");
            dilerImg=Image.createImage("/images/diler.png");
            activeImg=Image.createImage("/images/active.png");
            buttonsImg=Image.createImage("/images/buttons.png");
            podsvetkaImg=Image.createImage("/images/podsvetka.png");
            tableImg=Image.createImage("/images/table.png");
            cardCoverImg=Image.createImage("/images/cardcover.png");
            cardImg=Image.createImage("/images/card.png");
            avatarImg=Image.createImage("/images/avatars.png");
            gameoverImg=Image.createImage("/images/gameover.png");
            selAvatarImg=Image.createImage("/images/selavatar.png");

            backImg=Image.createImage("/images/back.png");
            menuImg=Image.createImage("/images/menuanim.png");

            check=Image.createImage("/images/check.png");
            buttons=Image.createImage("/images/sbuttons.png");

            loadSymbols();
            loadSymbols2();
            loadSymbols3();
        }
        catch (Exception e) { }
    }

    /**
     * Turns a character into a glyph index, with upper and lower case sharing a glyph: 'b' gives
     * 1, '7' gives 33, '?' gives 36+5=41, and any character not in strZN is drawn as '.'.
     */
    public int charInd(char c)
    {
        int r;
        if( c>='A' && c<='Z' )
            r=c-'A';
        else if( c>='a' && c<='z' )
            r=c-'a';
        else if( c>='0' && c<='9' )
            r=c-'0'+26;
        else
        {
            r=strZN.indexOf(c);
            if(r<0) r=0;
            r+=symZN;
        }
        return r;
    }

    /**
     * Builds one table frame in layers: table, dealer and active markers, seat cards and panels,
     * board cards, bank, talk bubble. It then steps each running animation once and finally adds
     * the leave menu or the action buttons, time bar and raise menu.
     */
    public void draw()
    {
        // Clip is reset because every sprite helper leaves scrGr clipped to its last frame.
        scrGr.setClip(0,0,scrW,scrH);
        try {

            scrGr.drawImage(tableImg,0,0,Graphics.TOP|Graphics.LEFT);

            if(pr.gm.tableState==Game.TS_GAME) {
                scrGr.drawImage(dilerImg,dealerxy[pr.gm.dealer][0]+dx,dealerxy[pr.gm.dealer][1]+dy,Graphics.VCENTER|Graphics.HCENTER);
                // While the player may act, the marker blinks on bit 1 of pr.gt.secCnt; otherwise
                // it is always drawn.
                if(canmove==false || (pr.gt.secCnt&2)!=0) drawActive(pr.gm.movingPl);
            }
            else canmove=false;

            for(int i=0; i<Game.plNum; i++)
            {
                // Empty seats get no cards and no panel.
                if(pr.gm.pState[i]==Game.PS1_EMPTY) continue;
                scrGr.setClip(0,0,scrW,scrH);

                // The flag of the first card decides whether the seat's pair is drawn covered or
                // face up.
                if(pr.gm.pCover[i][0]) {
                    if(pr.gm.pCardsNum[i]>0) scrGr.drawImage(cardCoverImg,cardsxy[i][0]+dx,cardsxy[i][1]+dy,Graphics.TOP|Graphics.LEFT); 
                    if(pr.gm.pCardsNum[i]>1) scrGr.drawImage(cardCoverImg,cardsxy[i][0]+dx+cardcoverdx,cardsxy[i][1]+cardcoverdx+dy,Graphics.TOP|Graphics.LEFT);
                }
                else {
                    if(pr.gm.pCardsNum[i]>0) drawCard(pr.gm.pCards[i][0],pcardsxy[i][0]+dx,pcardsxy[i][1]+dy);
                    if(pr.gm.pCardsNum[i]>1) drawCard(pr.gm.pCards[i][1],pcardsxy[i][0]+dx+carddx,pcardsxy[i][1]+carddy+dy);

                   scrGr.setClip(0,0,scrW,scrH);
                   // During the showdown win animation the winner's two cards flash, drawn on odd
                   // pr.gt.Cnt only.
                   if(pr.gm.round==Game.RD_SHOWDOWN1 && movingwin && i==pr.gm.winPlayer && pr.gm.pCardsNum[i]==2 && (pr.gt.Cnt&1)!=0) {
                       scrGr.drawImage(podsvetkaImg,pcardsxy[i][0]-5+dx,pcardsxy[i][1]-4+dy,Graphics.TOP|Graphics.LEFT);
                   }
                }
                drawPCard(i);
            }

            // Centres the board row on prikupxy: with 3 cards x = 63 - (39>>1) = 44; while a card
            // is flipping the row moves 6 pixels left to make room.
            int x=prikupxy[0]-(pr.gm.oCardsNum*cardsDX>>1);
            if(ocardmoving) x-=6;

            for(int i=0; i<pr.gm.oCardsNum; i++) { 
                drawCard(pr.gm.oCards[i],x+dx,prikupxy[1]-10+dy);
                x+=cardsDX;
            }
            if(ocardmoving) {
                // The card in flight is drawn at the next free slot, using the current frame in
                // numcard.
                drawCard(numcard,x+dx,prikupxy[1]-10+dy);
                x+=crdW;
            }

            scrGr.setClip(0,0,scrW,scrH);
            if(pr.gm.Bank>0) drawString(pr.gm.Bank+"",prikupxy[0]+dx+1,prikupxy[1]+10+dy+1,Graphics.TOP|Graphics.HCENTER,true);

            if(talkingcnt>0) drawTalk(); 

        }
        catch (Exception e) { }

        // Animations step after drawing, so this frame shows the state from before the step.
        if(cardmoving==true) movingCard();
        if(ocardmoving==true) movingoCard();
        if(movingwin==true) movingWin();

        // The leave menu replaces the action buttons instead of covering them.
        if(keystate==KS_LEAVEMENU) drawLeaveMenu(0,scrH);
        else if(canmove==true)
        {
            // Fold is offered only while more than one player is active, and raise is hidden once
            // pr.gm.allin is set.
            if(pr.gm.activePlayerNum()>1) drawButton(BT_FOLD,(scrW-ButW>>1)-32,buttonY);
            drawButton(BT_CALL,(scrW-ButW>>1),buttonY);
            if(pr.gm.allin==false) drawButton(BT_RAISE,(scrW-ButW>>1)+32,buttonY);
                // drawTime also counts the timer down, so the time limit drops by one tick each
                // frame.
                if(pr.gm.plTimeLimit>0) drawTime();
            // The raise menu is anchored at the raise button and grows upward from buttonY.
            if(keystate==KS_RAISEMENU) {
                drawRaiseMenu((scrW-ButW>>1)+32,buttonY);
            }
        }

        scrGr.setClip(0,0,scrW,scrH);
        // serviceRepaints makes paint run now, so the buffer reaches the screen before draw
        // returns.
        repaint();
        serviceRepaints();
    }

    /**
     * Shows frame p of the vertical strip activeImg, centred on seat p's marker point.
     */
    public void drawActive(int p)
    {
        int x=activexy[p][0]+dx-actW/2;
        int y=activexy[p][1]+dy-actH/2;
        scrGr.setClip(x,y,actW,actH);
        scrGr.drawImage(activeImg,x,y-actH*p,Graphics.TOP|Graphics.LEFT);
    }

    /**
     * Picks column avatar and row pic from avatarImg; row 1 is the frame used while a seat is
     * talking.
     */
    public void drawAvatar(int avatar,int pic,int x,int y)
    {
        scrGr.setClip(x,y,avW,avH);
        scrGr.drawImage(avatarImg,x-avatar*avW,y-pic*avH,Graphics.TOP|Graphics.LEFT);
    }

    /**
     * Lays out five avatars with three on the upper row, starting half the strip width left of
     * centre, and two on the lower row starting one avatar left of centre; for example scrW=128
     * starts the upper row at x=46.
     */
    public void drawAvatars()
    {
        scrGr.setClip(0,0,scrW,scrH);
        scrGr.drawImage(backImg,0,0,Graphics.TOP|Graphics.LEFT);
        int x=scrW>>1;
        int y=scrH>>1;
        x-=avW*3/2;
        y-=avH;
        drawString(pr.gm.userName,scrW>>1,y-2,Graphics.HCENTER|Graphics.BOTTOM,true);
        drawString(pr.st.get("Please select Avatar"),scrW>>1,y+avH*2+2,Graphics.HCENTER|Graphics.TOP,true);
        for(int i=0; i<5; i++)
        {
            drawAvatar(i,0,x,y);
            // The selection frame is drawn only while pr.gt.Cnt is 4 or more, so it blinks.
            if(i==selavatar && pr.gt.Cnt>=4) {
                scrGr.drawImage(selAvatarImg,x,y,Graphics.TOP|Graphics.LEFT);
            }
            x+=avW;
            if(i==2) {
                x=(scrW>>1)-avW;
                y=scrH>>1;
            }
        }
        repaint();serviceRepaints();
    }

    /**
     * pass selects the frame row in buttonsImg, BT_FOLD, BT_CALL or BT_RAISE.
     */
    public void drawButton(int pass,int x,int y)
    {
        scrGr.setClip(x,y,ButW,ButH);
        scrGr.drawImage(buttonsImg,x,y-pass*ButH,Graphics.TOP|Graphics.LEFT);
    }

    /**
     * Clears the screen to the plain background used behind menus and help.
     */
    public void drawCanva()
    {
        try { 
            scrGr.setClip(0,0,scrW,scrH);
            scrGr.drawImage(backImg,0,0,Graphics.TOP|Graphics.LEFT);
        }
        catch(Exception e) {}
    }

     /**
      * A card value holds two numbers: c%10 picks the sheet row, counted from 1, and c/10-2 picks
      * the column; for c=143 the row is 3 (y offset -2*crdH) and the column 12.
      */
     public void drawCard(int c,int x,int y)
     {
         int color=c%10;
         int pass=c/10-2;
         scrGr.setClip(x,y,crdW,crdH);
         scrGr.drawImage(cardsImg,x-crdW*pass,y-crdH*(color-1),Graphics.TOP|Graphics.LEFT);
     }

     /**
      * Loads the cover only for this one frame and drops it again, records pr.gt.logotime and
      * starts the tune when sound is on.
      */
     public void drawCover()
     {
        logo=null;
        try { logo=Image.createImage("/images/cover.png"); }
        catch (Exception e) { }
        scrGr.drawImage(logo,0,0,Graphics.TOP|Graphics.LEFT);
        logo=null;
        mode=MD_COVER;
        repaint();
        serviceRepaints();
        pr.gt.logotime=System.currentTimeMillis();
        if(sound) loadSound();
     }

     /**
      * Fills the screen black, centres the game-over image and switches mode.
      */
     public void drawGameOver()
     {
        scrGr.setClip(0,0,scrW,scrH);
        scrGr.setColor(0);
        scrGr.fillRect(0,0,scrW,scrH);
        scrGr.drawImage(gameoverImg,scrW>>1,scrH>>1,Graphics.VCENTER|Graphics.HCENTER);
        mode=MD_GAMEOVER;
        repaint();
        serviceRepaints();
     }

    public void drawHelp()
    {
        helpy0=ytitle+(fnsh<<1)+8;
        helpyn=scrH-16-fnsh;

        drawCanva();
        drawTitle(pr.st.get("Help"));

        scrGr.setClip(0,helpy0,scrW,helpyn-helpy0);
        int y=helpy+helpy0-fnsh;
        helplen=pr.st.help[pr.st.locint].length;

        for(int i=0; i<helplen; i++)
        {
            y+=fnsh;
            if(y<helpy0-fnsh) continue;

            String s=pr.st.help[pr.st.locint][i];
            // "@n" lines show the sample hand number n
            if(s.startsWith("@"))
            {
                // Card rows stop only past scrH; the clip set above hides anything outside the
                // band.
                if(y>scrH) break;

                s=s.substring(1);
                int j=Integer.parseInt(s);
                int x=helpx0;
                for(int k=0; k<5; k++)
                {
                    drawCard(pr.st.hands[j][k],x,y);
                    x+=16;
                }
                // Together with the next loop step, a card row advances y by crdH in all.
                y+=crdH-fnsh;
            }
            else
            {
                if(y>helpyn) break;
                drawString(pr.st.help[pr.st.locint][i],helpx0,y,Graphics.TOP|Graphics.LEFT,clText,clShadow);
            }
        }
        // Up shows when scrolled down at all; down shows until helpy reaches minus (text height
        // minus band height), e.g. 30 lines of 12 pixels in a 100-pixel band give -260.
        if(helpy<0) drawSButton(BS_UP,(scrW>>1)-SButW,scrH-16);
        if(helpy>-(helplen*fnsh-(helpyn-helpy0))) drawSButton(BS_DOWN,(scrW>>1),scrH-16);
        repaint();
        serviceRepaints();
    }

    /**
     * Lays out the ten rows as number, name, country and score columns; the local dy hides the
     * field of the same name.
     */
    public void drawHiScores()
    {
        int y0=8;
        int dy=10;
        int dx1=29;
        int dx2=71;
        int x3=113;
        scrGr.drawImage(backImg,0,0,Graphics.TOP|Graphics.LEFT);
        drawTitle(pr.st.get("HI-SCORES"));
        if(noconnection) drawString(pr.st.get("Connection is not available"),scrW>>1,39,Graphics.HCENTER|Graphics.TOP,true);
        for(int y=0; y<10; y++)
        {
            // The first row sits at 8+10*2=28, below the title.
            int y2=y0+dy*(y+2);
            if(winnumbers[y].compareTo("0")!=0)
            {
                // The number is right-aligned to end at dx1 and the name starts at dx1, so they
                // meet at that column.
                drawString(winnumbers[y]+". ",dx1,y2,Graphics.TOP|Graphics.RIGHT,true);
                drawString(winners[y],dx1,y2,Graphics.TOP|Graphics.LEFT,true);
                drawString(wincountry[y],dx2,y2,Graphics.TOP|Graphics.HCENTER,true);
                drawString(winscores[y],x3,y2,Graphics.TOP|Graphics.RIGHT,true);
            }
        }
        repaint();
        serviceRepaints();
    }

    /**
     * y2 is the bottom edge; the box is drawn upward from one pixel above it, with the selected
     * row filled in the border colour and its text in the non-big glyph set.
     */
    public void drawLeaveMenu(int x,int y2)
    {
        rm_height=itemH*lm_len;
        y2-=rm_height+1;
        scrGr.setClip(x,y2,lm_width,rm_height);
        scrGr.setColor(clMenuBg);
        scrGr.fillRect(x,y2,lm_width,rm_height);
        scrGr.setColor(clMenuBr);
        scrGr.fillRect(x,y2+itemH*lm_seli,lm_width,itemH);
        for(int i=0; i<lm_len; i++)
        {
            String s=pr.st.get(leaveMenu[i]);
            if(i==lm_seli) drawString(s,x+(lm_width>>1),y2+itemH*i+1,Graphics.HCENTER|Graphics.TOP,false);
            else drawString(s,x+(lm_width>>1),y2+itemH*i+1,Graphics.HCENTER|Graphics.TOP,true);
        }
        scrGr.setColor(clMenuBr);
        scrGr.drawRect(x,y2,lm_width-1,rm_height-1);
    }

    /**
     * With logoy as startLogo sets it (scrH>>1), the logo centre starts at the bottom edge of the
     * screen.
     */
    public void drawLogo()
    {
        scrGr.setColor(0);
        scrGr.fillRect(0,0,scrW,scrH);
        scrGr.drawImage(logo,scrW>>1,(scrH>>1)+logoy,Graphics.VCENTER|Graphics.HCENTER);
        repaint();
        serviceRepaints();
    }

    /**
     * Draws the current menu row centred vertically, e.g. 6 visible items of 16 pixels on a
     * 160-pixel screen start at y=32; the selected item gets the animated marks on both sides.
     */
    public void drawMenu()
    {
        int x0=scrW>>1;
        String s="";
        // Same rule as setMenu: the first main entry is skipped while no game is in progress.
        if(menumode==MM_MAIN && newgame)  menui0=1;
        else menui0=0;
        menulen=menu[menumode].length;
        int y=(scrH-(menulen-menui0)*menuitemh)>>1;
        drawCanva();
        if(menumode!=MM_MAIN) drawTitle(pr.st.get(menutitle));

        for(int i=menui0; i<menulen; i++)
        {
            if(menumode==MM_OPTIONS && i==2) {
                if(pr.st.locint==0) s="Русский";
                else s="English";
            }
            else s=pr.st.get(menu[menumode][i]);

            // On the options screen '^' before the label shows the option is on and a space shows
            // it is off; drawString1 draws '^' as glyph 45.
            if(menumode==MM_OPTIONS) {
                if(i==0) {
                    if(sound) s="^"+s;
                    else s=" "+s;
                }
                else if(i==1) {
                    if(vibration) s="^"+s;
                    else s=" "+s;
                }
            }

            // x2 is half the text width at the fixed symW per character, so the marks sit 8 pixels
            // beyond each end of the label.
            if(i==selecteditem) {
                scrGr.setClip(x0-56,y,112,14);
                int x2=s.length()*symW>>1;
                drawMenuAnim(animenu[pr.gt.Cnt],x0+x2+8,y,true);
                drawMenuAnim(animenu[pr.gt.Cnt],x0-x2-8,y,false);
                scrGr.setClip(0,0,scrW,scrH);
                drawString1(s,x0,y+1,Graphics.HCENTER|Graphics.TOP);
            }
            else {
                scrGr.setClip(0,0,scrW,scrH);
                drawString1(s,x0,y+1,Graphics.HCENTER|Graphics.TOP);
            }
            y+=menuitemh;
        }
        scrGr.setClip(0,0,scrW,scrH);
        // Submenus show the back soft button bottom-right.
        if(menumode!=MM_MAIN) drawSButton(BS_BACK,scrW-20,scrH-20);
        repaint();serviceRepaints();
    }

    /**
     * menuImg holds AnimH-high frames stacked vertically in two AnimW-wide columns; left=true
     * takes the second column and places it so that it ends at xc.
     */
    public void drawMenuAnim(int anim,int xc,int yc,boolean left)
    {
        int sx=0;
        int sy=AnimH*anim;
        if(left) {
            sx=AnimW;
            xc-=AnimW;
        }
        scrGr.setClip(xc,yc,AnimW,AnimH);
        scrGr.drawImage(menuImg,xc-sx,yc-sy,Graphics.TOP|Graphics.LEFT);
    }

    /**
     * Draws seat i's panel: the avatar (its talk frame on odd pr.gt.Cnt while this seat speaks),
     * the nick cut to 27 pixels with a trailing '.', the money, and on the third line either the
     * country of a network winner or the current bet.
     */
    public void drawPCard(int i)
    {
        scrGr.setClip(0,0,scrW,scrH);
        String s;
        int x,y;

        x=cardxy[i][0];
        y=cardxy[i][1]+dy;

        try {
            scrGr.drawImage(cardImg,x,y,Graphics.TOP|Graphics.LEFT);
            int n=0;
            if(i==talkingpl && talkingcnt>0 && (pr.gt.Cnt&1)!=0) n=1;
            drawAvatar(pr.gm.avatar[i],n,x+1,y+1);
            scrGr.setClip(x+1+avW+1,y+dy,27,23);

            x+=27;
            s=pr.gm.nick[i];
            if(getStrWidth(s)>27) {
                while(getStrWidth(s)>27) {
                    s=s.substring(0,s.length()-1);
                }
                s+=".";
            }
            drawString(s,x,y+1,Graphics.HCENTER|Graphics.TOP,true);
            s=pr.gm.money[i]+"";
            // Amounts above 999999 are shown in thousands, e.g. 1234567 becomes "1234K".
            if(pr.gm.money[i]>999999) s=pr.gm.money[i]/1000+"K"; 
            drawString(s,x,y+9,Graphics.HCENTER|Graphics.TOP,true);
            if(pr.ld.network && movingwin && i==pr.gm.winPlayer)
            {
                s=pr.gm.country[i];
                if(s==null) s="";
                if(getStrWidth(s)>27) {
                    while(getStrWidth(s)>27) {
                        s=s.substring(0,s.length()-1);
                    }
                    s+=".";
                }
                drawString(s,x,y+17,Graphics.HCENTER|Graphics.TOP,true);
            }
            else if(pr.gm.bet[i]>0)
            {
                s=pr.gm.bet[i]+"";
                if(pr.gm.bet[i]>999999) s=pr.gm.bet[i]/1000+"K";
                drawString(s,x,y+17,Graphics.HCENTER|Graphics.TOP,true);
            }
        }
        catch (Exception e) { }
    }

    /**
     * Sizes the raise menu from pr.gm.lastBet: with lastBet 30 the loop stops at 20, giving
     * rm_len=4 and rows All, 100, 50 and Cancel. rm_seli is pulled back if the list got shorter.
     */
    public void drawRaiseMenu(int x,int y2)
    {
        int len;
        for(len=1; len<6; len++)
        {
            if(rmenu[len]<=pr.gm.lastBet) break;
        }
        rm_len=len+1;
        if(rm_seli>(rm_len-1)) rm_seli=rm_len-1;

        rm_height=itemH*rm_len;
        y2-=rm_height;
        scrGr.setClip(x,y2,ButW,rm_height);
        scrGr.setColor(clMenuBg);
        scrGr.fillRect(x,y2,ButW,rm_height);
        scrGr.setColor(clMenuBr);
        scrGr.fillRect(x,y2+itemH*rm_seli,ButW,itemH);
        for(int i=0; i<rm_len; i++)
        {
            String s=String.valueOf(rmenu[i]);
            if(i==rm_len-1) s=pr.st.get("Cancel");
            else if(rmenu[i]==RM_ALL) s=pr.st.get("All");

            if(i==rm_seli) drawString(s,x+(ButW>>1),y2+itemH*i+1,Graphics.HCENTER|Graphics.TOP,false);
            else drawString(s,x+(ButW>>1),y2+itemH*i+1,Graphics.HCENTER|Graphics.TOP,true);
        }
        scrGr.setColor(clMenuBr);
        scrGr.drawRect(x,y2,ButW-1,rm_height-1);
    }

    /**
     * spos selects a square frame from the horizontal strip of small buttons.
     */
    public void drawSButton(int spos,int x,int y)
    {
        scrGr.setClip(x,y,SButW,SButW);
        scrGr.drawImage(buttons,x-SButW*spos,y,Graphics.TOP|Graphics.LEFT);
    }

    /**
     * Uses the platform font: the text is drawn five times in the shadow colour at one-pixel
     * offsets to form an outline, then once on top in the text colour.
     */
    public void drawString(String s,int x,int y,int align,int clT,int clS)
    {
        if(s==null) return;
        scrGr.setClip(0,0,scrW,scrH);

        scrGr.setColor(clS);
        scrGr.drawString(s,x-dx,y,align);
        scrGr.drawString(s,x,y-dy,align);
        scrGr.drawString(s,x+dx,y+dy,align);
        scrGr.drawString(s,x,y+dy,align);
        scrGr.drawString(s,x+dx,y,align);
        scrGr.setColor(clT);
        scrGr.drawString(s,x,y,align);
    }

    /**
     * Bitmap text: the width is first summed from symdx so RIGHT or HCENTER alignment can shift x;
     * big chooses symbols2, otherwise symbols3, and x advances by each glyph's own width.
     */
    public void drawString(String s,int x,int y,int align,boolean big)
    {
        if(s==null) return;

        int w=0;
        for(int i=0; i<s.length(); i++)
        {
            char c=s.charAt(i);
            int j=charInd(c);
            w+=symdx[j];

        }
        if((align&Graphics.RIGHT)!=0) x-=w;
        else if((align&Graphics.HCENTER)!=0) x-=w>>1;
        if((align&Graphics.BASELINE)!=0) y-=5;
        else if((align&Graphics.BOTTOM)!=0) y-=sym2H;

        for(int i=0; i<s.length(); i++)
        {
            char c=s.charAt(i);
            int j=charInd(c);
            if(big) scrGr.drawImage(symbols2[j],x,y,Graphics.TOP|Graphics.LEFT);
            else scrGr.drawImage(symbols3[j],x,y,Graphics.TOP|Graphics.LEFT);
            x+=symdx[j];
        }
    }

    /**
     * Large fixed-width text: every character advances symW, so "Menu" centred shifts left by
     * (4*10)>>1 = 20; spaces only advance.
     */
    public void drawString1(String s,int x,int y,int align)
    {
        if(s==null) return;

        if((align&Graphics.RIGHT)!=0)  x-=s.length()*symW;
        else if((align&Graphics.HCENTER)!=0)  x-=s.length()*symW>>1;
        if((align&Graphics.BASELINE)!=0)  y-=5;
        else if((align&Graphics.BOTTOM)!=0)  y-=7;

        for(int i=0; i<s.length(); i++)
        {
            char c=s.charAt(i);
            int j;
            if( c>='A' && c<='Z' )
            {
                j=c-'A';
            }
            else if( c>='a' && c<='z' )
            {
                j=c-'a';
            }
            else if(c==' ') j=symSP;
            else if( c>='0' && c<='9' )
                j=c-'0'+26;
            else
            {
                j=strZN.indexOf(c);
                if(j<0) j=0;
                j+=symZN;
            }

            if(j!=symSP) scrGr.drawImage(symbols[j],x,y,Graphics.TOP|Graphics.LEFT);
            x+=symW;
        }
    }

    /**
     * Shows an amount as stacks of sprites using a greedy split over nominal: 175 becomes one each
     * of 100, 50, 20 and 5. Each stack rises fishkaDY per sprite, and the number is centred under
     * the whole row at a height taken from the first stack.
     */
    public void drawSum(int sum,int x,int y)
    {
        if(sum<=0) return;
        int rest=sum;
        int yNum=-1;
        int x0=x;
        for(int i=0; i<7; i++)
        {
            int k=rest/nominal[i];
            rest=rest%nominal[i];
            if(k<=0) continue;
            int x1=fishkiOffset[i][0];
            int y1=fishkiOffset[i][1];
            int w=fishkiOffset[i][2];
            int h=fishkiOffset[i][3];
            int y0=y-(h>>1);

            if(yNum<0) yNum=y+(h>>1)+2; 
            for(int j=0; j<k; j++)
            {
                scrGr.setClip(x,y0,w,h);
                scrGr.drawImage(fishkiImg,x-x1,y0-y1,Graphics.TOP|Graphics.LEFT);
                y0-=fishkaDY;
            }
            x+=w;
        }
        x=(x+x0)>>1;
        drawString(String.valueOf(sum),x,yNum,Graphics.HCENTER|Graphics.TOP,clText,clShadow);
    }

    public final static int fishkaDY=1;
    /**
     * Bubble width is 10 pixels of padding plus the symdx width of the text; the anchor shifts x,
     * and each call uses up one of the talkingcnt frames that playerTalk sets.
     */
    public void drawTalk()
    {
        int x=talkxy[talkingpl][0];
        int y=talkxy[talkingpl][1];
        int a=talkxy[talkingpl][2];
        String s=talkText;
        x+=dx;
        y+=dy;
        int w=10;
    
        
        for(int i=0; i<s.length(); i++)
        {
            char c=s.charAt(i);
            int j=charInd(c);
            w+=symdx[j];
        }
        talkH=17;
        if((a&Graphics.RIGHT)!=0) x-=w;
        else if((a&Graphics.HCENTER)!=0) x-=w>>1;
        scrGr.setClip(x,y,w,talkH);
        scrGr.setColor(clTalkBg);
        scrGr.fillRoundRect(x,y,w-1,talkH-1,15,15);
        scrGr.setColor(clTalkText);
        drawString(s,x+5,y+5,Graphics.TOP|Graphics.LEFT,false);
        scrGr.drawRoundRect(x,y,w-1,talkH-1,15,15);
        talkingcnt--;
        if(talkingcnt<=0) talkingcnt=0;
    }

    /**
     * The bar width is timeW scaled by the remaining share, e.g. half of Game.plTimeLimitMax gives
     * 46 pixels; each call subtracts pr.gt.circletime.
     */
    public void drawTime()
    {
        scrGr.setClip(timeX,timeY,timeW,timeH);
        int w=timeW*pr.gm.plTimeLimit/Game.plTimeLimitMax;
        scrGr.setColor(clTimeLimit);
        scrGr.fillRect(timeX,timeY,w,timeH);

        scrGr.setColor(clTimeBr);
        scrGr.drawRect(timeX,timeY,timeW-1,timeH-1);
        pr.gm.plTimeLimit-=pr.gt.circletime;
        if(pr.gm.plTimeLimit<=0) {
            // Time is clamped at zero before the fold is sent.
            pr.gm.plTimeLimit=0;
            // time is up: fold
            pr.gm.plAction(Game.AC_FOLD,0);
        }
    }

    /**
     * Centres the title in large glyphs and puts the fixed frame 2 animation on both sides, 3
     * pixels beyond the text.
     */
    public void drawTitle(String s)
    {
        int x2=s.length()*symW>>1;
        drawMenuAnim(2,(scrW>>1)+(x2+3),ytitle-1,true);
        drawMenuAnim(2,(scrW>>1)-(x2+3),ytitle-1,false);

        scrGr.setClip(0,0,scrW,scrH);
        drawString1(s,scrW>>1,ytitle,Graphics.HCENTER|Graphics.TOP);
    }

    /**
     * Drops references to the sprite sheets, the tune player and the glyph slices, then asks for a
     * collection; allocate must run again before these are drawn.
     */
    public void free()
    {
        cardsImg=null;
        barImg=null;
        activeImg=null;
        buttonsImg=null;
        podsvetkaImg=null;
        backImg=null;
        menuImg=null;
        check=null;
        buttons=null;
        melody=null;
        tableImg=null;
        cardCoverImg=null;
        cardImg=null;
        avatarImg=null;
        gameoverImg=null;
        selAvatarImg=null;

        freeSymbols();
        freeSymbols2();
        gc();
    }

    public void freeSymbols() {
        for(int i=0; i<symNum; i++) {
            symbols[i]=null;
        }
    }

    public void freeSymbols2() {
        for(int i=0; i<symNum; i++) {
            symbols2[i]=null;
            symbols3[i]=null;
        }
    }

    public void gameOver()
    {
        newgame=true;
        mode=MD_GAMEOVER;
        pr.gt.logotime=System.currentTimeMillis();
    }

    /**
     * Requests garbage collection, then sleeps 30 ms and ignores an interrupt.
     */
    public void gc()
    {
        System.gc();
        try {Thread.sleep(30);} 
        catch(Exception e){}
    }

    /**
     * Same width rule as the bitmap drawString, summing symdx per glyph.
     */
    public int getStrWidth(String s)
    {
        int w=0;
        for(int i=0; i<s.length(); i++) 
        {
            char c=s.charAt(i);
            int j=charInd(c);
            w+=symdx[j];
        }
        return w;
    }

    /**
     * Only records the key: soft keys stay raw, and keys with a game action become
     * KEY_NUM2/4/6/8/5, so keymove needs to test only number keys; keys with no game action keep
     * their own code.
     */
    public void keyPressed(int key)
    {
        keycode=key;
        if(keycode==KEY_LSK||keycode==KEY_RSK) { }
        else {
            switch(getGameAction(keycode)) {
                case Canvas.UP:
                    keycode=KEY_NUM2;
                    break;
                case Canvas.LEFT:
                    keycode=KEY_NUM4;
                    break;
                case Canvas.RIGHT:
                    keycode=KEY_NUM6;
                    break;
                case Canvas.DOWN:
                    keycode=KEY_NUM8;
                    break;
                case Canvas.FIRE:
                    keycode=KEY_NUM5;
                    break;
            }
        }
    }

    public void keyReleased(int key) {
    }

    /**
     * Handles the key stored by keyPressed, once, for the current mode. The left soft key is dealt
     * with first in every mode except avatar choice, and the right soft key is ignored during
     * play.
     */
    public void keymove()
    {
        if(keycode==0) return;

        if(keycode==KEY_LSK)
        {
           if(mode!=MD_AVATARS) {
                // At a table (pr.ld.tableid above 0) the left soft key asks to leave; otherwise it
                // opens the main menu.
                if(pr.ld.tableid>0) keystate=KS_LEAVEMENU;
                else setMenu();
           } 
            keycode=0;
            return;
        }
        else if(keycode==KEY_RSK && mode==MD_GAME) {
            keycode=0;
            return;
        }

        switch(mode)
        {
            // Avatar grid is 0 1 2 over 3 4: up subtracts 3 from the lower row, down adds 3 from
            // the upper row with 5 clamped to 4, and left and right stop at the row ends.
            case MD_AVATARS:
            switch(keycode) {
                case KEY_NUM2:
                    if(selavatar>2) selavatar-=3;
                    break;
                case KEY_NUM8:
                    if(selavatar<=2) {
                        selavatar+=3;
                        if(selavatar==5) selavatar=4;
                    }
                    break;
                case KEY_NUM4:
                    if(selavatar!=0 && selavatar!=3) selavatar--;
                    break;
                case KEY_NUM6:
                    if(selavatar!=2 && selavatar!=4) selavatar++;
                    break;
                case KEY_NUM5:
                    // Confirms the chosen avatar and sets pr.ca to 3.
                    pr.gm.userAvatar=selavatar;
                    pr.ca=3;
                break;
            }
            break;

            case MD_HELP:
            // Scroll limits match the arrow-button rule in drawHelp.
            if(keycode==KEY_NUM2) {
                if(helpy<0) helpy+=helpDY;
            }
            else if(keycode==KEY_NUM8) {
                if(helpy>-(helplen*fnsh-(helpyn-helpy0))) helpy-=helpDY;
            }
            else if(keycode==KEY_NUM5 || keycode==KEY_LSK) {
                // Returning to the menu reselects Help (index 2).
                if(helpFromMenu) {
                    mode=MD_MENU;
                    menumode=MM_MAIN;
                    menutitle="Menu";
                    selecteditem=2;
                }
                else mode=mode0;
            }
            break;

            case MD_HISCORES:
            if(keycode==KEY_NUM5 || keycode==KEY_LSK) {
                mode=MD_MENU;
                menumode=MM_MAIN;
                menutitle="Menu";
                selecteditem=4;
            }
            break;

            case MD_MENU:
            // Moves are bounded by menui0 and menulen as drawMenu last computed them.
            if(keycode==KEY_NUM2) {
                if(selecteditem>menui0) selecteditem--;
            }
            else if(keycode==KEY_NUM8) {
                if(selecteditem<menulen-1) selecteditem++;
            }
            else if(keycode==KEY_LSK || keycode==KEY_NUM5) {
                if(menumode==MM_MAIN) {
                    switch(selecteditem) {
                        case 0:
                        // Continue works only once a game exists; the tune is stopped and released
                        // on entering the table.
                        if(newgame==false)
                        {
                            mode=MD_GAME;
                            if(sound) {
                                try {
                                    melody.stop();
                                    melody.close();
                                    melody=null;
                                } catch(Exception e) {}
                            }
                        }
                        break;
                        case 1:
                        menumode=MM_NEWGAME;
                        selecteditem=0;
                        menutitle="New Game";
                        break;

                        case 2:
                        // Cleared before the help screen takes over, so this press does not act
                        // there too.
                        keycode=0;
                        helpFromMenu=true;
                        loadHelp();
                        break;

                        case 3:
                        menumode=MM_OPTIONS;
                        selecteditem=0;
                        menutitle="Options";
                        break;

                        case 4:
                        loadHiScores();
                        break;

                        case 5:
                        startLogo();
                        break;

                        case 6:
                        pr.quit();
                        break;
                    }
                }
                else if(menumode==MM_NEWGAME) {
                    // Entry 0 clears newgame and calls pr.gm.start; entry 1 sets pr.ca to 4; the
                    // tune is stopped for both.
                    switch(selecteditem) {
                        case 0:
                        newgame=false;
                        pr.gm.start();
                        break;
                        case 1:
                        pr.ca=4;
                        break;
                    }

                    if(sound) {
                        try {
                            melody.stop();
                            melody.close();
                            melody=null;
                        } catch(Exception e) {System.out.println(e.toString());}
                    }
                    keycode=0;
                }
                else if(menumode==MM_OPTIONS) {
                    // Toggles sound (starting or stopping the tune), toggles vibration, or swaps
                    // locale; every change is saved at once through pr.save.
                    if(selecteditem==0) {
                        sound=sound?false:true;
                        if(sound) {
                            if(melody==null) loadSound();
                            try {melody.start();} catch(Exception e) {}
                        }
                        else {
                            try { melody.stop(); } catch(Exception e) {}
                        }
                    }
                    else if(selecteditem==1) {
                        vibration=vibration?false:true;
                    }
                    else {
                        if(pr.st.locint==0) pr.st.setLocale("ru");
                        else pr.st.setLocale("en");
                    }
                    pr.save();
                }
                else if(menumode==MM_HISCORES) {
                    if(selecteditem==0) {
                    }
                }
                else if(menumode==MM_LOCSCORES) {
                }
                else if(menumode==MM_ONHISCORES) {
                }
            }
            else if(keycode==KEY_RSK|| keycode==KEY_NUM4) {
                // Back returns to the parent menu with the entry that opened this submenu
                // selected.
                if(menumode==MM_NEWGAME) {
                    menumode=MM_MAIN;
                    menutitle="Menu";
                    selecteditem=1;
                }
                else if(menumode==MM_OPTIONS) {
                    menumode=MM_MAIN;
                    menutitle="Menu";
                    selecteditem=3;
                }
                else if(menumode==MM_HISCORES) {
                    menumode=MM_MAIN;
                    menutitle="Menu";
                    selecteditem=4;
                }
                else if(menumode==MM_LOCSCORES) {
                    menumode=MM_HISCORES;
                    menutitle="HI-SCORES";
                    selecteditem=0;
                }
                else if(menumode==MM_ONHISCORES) {
                    menumode=MM_HISCORES;
                    menutitle="HI-SCORES";
                    selecteditem=1;
                }
            }
            break;

            case MD_GAME:
            switch(keystate)
            {
                // Keys 2/3 move up and 8/9 down; 5/6 confirm. The Cancel row only closes the menu,
                // All sends AC_ALLIN with the player's whole stack, and other rows raise by their
                // amount.
                case KS_RAISEMENU:
                switch(keycode) {
                    case KEY_NUM2:
                    case KEY_NUM3:
                    if(rm_seli>0) rm_seli--;
                    break;
                    case KEY_NUM5:
                    case KEY_NUM6:
                    keystate=KS_GAME;
                    if(rm_seli==rm_len-1) break;
                    int stype=Game.AC_RAISE;
                    int n;
                    if(rmenu[rm_seli]==RM_ALL) {stype=Game.AC_ALLIN; n=pr.gm.money[pr.gm.playerI];}
                    else n=rmenu[rm_seli];
                    pr.gm.plAction(stype,n);
                    break;
                    case KEY_NUM8:
                    case KEY_NUM9:
                    if(rm_seli<rm_len-1) rm_seli++;
                    break;
                }
                keycode=0;
                break;

                case KS_LEAVEMENU:
                switch(keycode) {
                    // lm_seli moves only between 1 (Yes) and 2 (No).
                    case KEY_NUM2:
                    if(lm_seli>1) lm_seli--;
                    break;
                    case KEY_NUM8:
                    if(lm_seli<2) lm_seli++;
                    break;
                    case KEY_NUM5:
                    // Yes marks no game in progress, opens the main menu and leaves the table; any
                    // confirm closes the menu.
                    if(lm_seli==1) {
                        keystate=KS_GAME;
                        newgame=true;
                        try {
                            setMenu();
                            pr.ld.leaveTable();
                        } catch(Exception e) {}
                    }
                    keystate=KS_GAME;
                    keycode=0;
                    return;
                }
                break;

                case KS_GAME:
                // Keys act only while this player may move: 6 opens the raise menu, 5 calls, 4
                // folds, and 8 or 2 scroll the table by tableVY.
                if(canmove) {
                    switch(keycode) {
                        case KEY_NUM6:
                        if(canmove && pr.gm.allin==false) {
                            // Preselects the last amount row, using rm_len from the most recent
                            // drawRaiseMenu.
                            rm_seli=rm_len-2;
                            keystate=KS_RAISEMENU;
                            keycode=0;
                        }
                        break;
                        case KEY_NUM5:
                        if(canmove) {
                            pr.gm.plAction(Game.AC_CALL,pr.gm.lastBet);
                            keycode=0;
                        }
                        break;
                        case KEY_NUM4:
                        if(canmove && pr.gm.activePlayerNum()>1) {
                            pr.gm.plAction(Game.AC_FOLD,0);
                            keycode=0;
                        }
                        break;
                        case KEY_NUM8:
                        // Scrolls down only while the lowest active panel would still end below
                        // scrH-plH.
                        if(ytable+pr.gm.plActiveNum*plH>scrH-plH) ytable-=tableVY;
                        keycode=0;
                        break;
                        case KEY_NUM2:
                        if(ytable<0) ytable+=tableVY;
                        keycode=0;
                        break;
                    }
                }
                break;
            }
            break;
        }
        // Clearing here ensures each press is handled only once.
        keycode=0;
    }

    /**
     * Reloads the background, which free may have released, and sets the scroll step to one text
     * line.
     */
    public void loadHelp()
    {
        try { backImg=Image.createImage("/images/back.png"); }
        catch(Exception e) {}
        helpDY=fnsh;
        mode=MD_HELP;
    }

    /**
     * Paints a loading screen and pushes it out before calling pr.ld.connect and pr.ld.hiScores on
     * this thread; the mode stays MD_PAUSE until those return.
     */
    public void loadHiScores()
    {
        mode=MD_PAUSE;
        scrGr.setClip(0,0,scrW,scrH);
        scrGr.drawImage(backImg,0,0,Graphics.TOP|Graphics.LEFT);
        drawTitle(pr.st.get("HI-SCORES"));
        drawString(pr.st.get("Loading..."),scrW>>1,39,Graphics.HCENTER|Graphics.TOP,true);
        repaint();
        serviceRepaints();
        pr.ld.connect();
        pr.ld.hiScores();
        keycode=0;
        mode=MD_HISCORES;
    }

    /**
     * Creates the MIDI tune player only when none exists; a loop count of -1 makes it repeat until
     * stopped.
     */
    public void loadSound()
    {
        if(melody==null) {
            try {
                cardsSnd=null;
                winSnd=null;
                loseSnd=null;
                melody = Manager.createPlayer(this.getClass().getResourceAsStream("/theme.mid"),"audio/midi" );
                melody.setLoopCount(-1);
                melody.prefetch();
                melody.start();
            } catch(Exception e) { System.out.println(e.toString()); }
        }
    }

    /**
     * Cuts symNum glyphs of 10x10 from symbols.png, 17 per row: glyph 20 comes from x=30, y=10.
     */
    public void loadSymbols()
    {
        Image tmpim=null;
        try 
        {
            tmpim=Image.createImage("/images/symbols.png");
            for(int i=0; i<symNum; i++)
            {
                int x=(i%17)*symW;
                int y=(i/17)*symH;
                symbols[i]=Image.createImage(tmpim,x,y,symW,symH,0);
             }
        }
        catch (Exception e) { }
        tmpim=null;
    }

    /**
     * Cuts sym3Num glyphs of 7x7, 15 per row, so the slot at index 45 of symbols2 stays empty.
     */
    public void loadSymbols2()
    {
        Image tmpim=null;
        try {
            tmpim=Image.createImage("/images/symbols2.png");
            for(int i=0; i<sym3Num; i++)
            {
                int x=(i%15)*sym2W;
                int y=(i/15)*sym2H;
                symbols2[i]=Image.createImage(tmpim,x,y,sym2W,sym2H,0);
             }

        }
        catch (Exception e) { }
        tmpim=null;
    }

    /**
     * Same grid as loadSymbols2, taken from the second small-glyph sheet.
     */
    public void loadSymbols3()
    {
        Image tmpim=null;
        try {
            tmpim=Image.createImage("/images/symbols3.png");
            for(int i=0; i<sym3Num; i++)
            {
                int x=(i%15)*sym2W;
                int y=(i/15)*sym2H;
                symbols3[i]=Image.createImage(tmpim,x,y,sym2W,sym2H,0);
             }

        }
        catch (Exception e) { }
        tmpim=null;
    }

    /**
     * Runs pr.gm.circle only when pr.gt.secCnt is 0.
     */
    public void move()
    {
        if(pr.gt.secCnt==0) pr.gm.circle();
    }

    /**
     * Records the start position of a moving card and zeroes its speed.
     */
    public void moveCard(int toX,int toY,int xcard,int ycard,boolean show,int snd)
    {
        vxcard=0;
        vycard=0;
        this.xcard=xcard;
        this.ycard=ycard;
    }

    /**
     * Folds seat p at once, with no animation: marks it folded and removes its cards.
     */
    public void moveFold(int p)
    {
        System.out.println("###Fold["+p+"]");
        pr.gm.pFold[p]=true;
        pr.gm.pCardsNum[p]=0;
    }

    /**
     * Starts the board animation only when fewer than n cards are shown; the first card begins on
     * its cover frame.
     */
    public void movePrikup(int n)
    {
        if(pr.gm.oCardsNum<n)
        {
            ocardmoving=true;
            oCardsTo=n;
            numcard=Game.CD_COVER;
        }
    }

    /**
     * Deals one card per frame to dealToPl, then passes to pr.gm.nextPl; dealing stops when the
     * seat whose turn comes already holds two cards.
     */
    public void movingCard()
    {
        if(pr.gm.pCardsNum[dealToPl]>=2)
        {
            cardmoving=false;
        }
        else
        {
            pr.gm.pCardsNum[dealToPl]++;
            dealToPl=pr.gm.nextPl(dealToPl);
        }
    }

    /**
     * Slides folddx left by V each call; once past -47 the fold is made final and foldingPlayer
     * goes back to -1.
     */
    public void movingFold()
    {
        folddx-=V;
        if(folddx<-47) 
        {
            cardsfolding=false;
            pr.gm.pFold[foldingPlayer]=true;
            pr.gm.pCardsNum[foldingPlayer]=0;
            foldingPlayer=-1; 
        }
    }

    /**
     * Counts folddx down one per frame; after it passes -30 the win animation ends and, offline,
     * the next hand is dealt.
     */
    public void movingWin()
    {
        folddx-=1;
        if(folddx<-30) {
            movingwin=false;
            if(pr.ld.network==true) {
            }
            else pr.gm.DealCards();
        }
    }

    /**
     * Each board card shows CD_COVER, then CD_ANI1, then CD_ANI2, one step per call, and is
     * counted on the third call; going from 0 to 3 cards takes 9 calls.
     */
    public void movingoCard()
    {
        boolean done=false;

        // flip animation frames, then the card is placed
        if(numcard==Game.CD_COVER) numcard=Game.CD_ANI1;
        else if(numcard==Game.CD_ANI1) numcard=Game.CD_ANI2;
        else done=true;

        if(done) {
            pr.gm.oCardsNum++;
            if(pr.gm.oCardsNum<oCardsTo) numcard=Game.CD_COVER;
            else ocardmoving=false;
        }
    }

    /**
     * Only copies the finished buffer; all drawing happens in the draw methods.
     */
    protected void paint(Graphics g)
    {
        g.drawImage(scr,0,0,Graphics.TOP|Graphics.LEFT);
    }

    /**
     * Sets a 10-frame bubble over seat p with text for the action; a raise of 0 reads as check,
     * and -1 as a call of everything.
     */
    public void playerTalk(int p,int action,int bet)
    {
        talkingcnt=10;
        talkingpl=p;
        String  s="";

        switch(action)
        {
            case Game.AC_POSTSB:
            s=pr.st.get("Small Blind")+" ("+bet+")";
            break;

            case Game.AC_POSTBB:
            s=pr.st.get("Big Blind")+" ("+bet+")";
            break;

            case Game.AC_FOLD:
            s=pr.st.get("Fold");
            break;

            case Game.AC_CALL:
            s=pr.st.get("Call")+" ("+bet+")";
            break;

            case Game.AC_RAISE:
            if(bet==0) s=pr.st.get("Check");
            else if(bet==-1) s=pr.st.get("Call")+" ("+pr.st.get("All")+")";
            else s=pr.st.get("Raise")+" ("+bet+")";
            break;

            case Game.AC_SHOW:
            // checkComb fills pr.gm.textRank, which is read on the next line.
            pr.gm.checkComb(p,true);
            s=pr.st.get(pr.gm.textRank);
            break;

            case Game.AC_ALLIN:
            s=pr.st.get("Raise")+" ("+bet+")";
            break;
        }
        talkText=s;
    }

    /**
     * Picks the scroll target tabletoy: if the moving player's panel bottom plus 5 would fall
     * below scrH-plH, the table is raised to keep it in view, otherwise the target is 5.
     */
    public void postmove()
    {
        if(pr.gt.secCnt==0)
        {
        }

        int y=yPlayer[pr.gm.movingPl]+plH+5;

        if(y>scrH-plH)
        {
            tabletoy=scrH-5-plH-48-yPlayer[pr.gm.movingPl];
        }
        else tabletoy=5;
    }

    /**
     * Opens the main menu, starting or resuming the tune when sound is on; the second loadSound
     * call does nothing once a player exists.
     */
    public void setMenu()
    {
        if(sound) {
            if(melody==null) loadSound();
            else if(melody.getState()!=Player.STARTED) try {melody.start();} catch(Exception e) {System.out.println(e.toString());}
        }
        menumode=MM_MAIN;
        menutitle="Menu";
        mode=MD_MENU;
        if(menumode==MM_MAIN && newgame)  menui0=1;
        else menui0=0;
        // Selection starts on the first visible entry, using the same rule as drawMenu.
        selecteditem=menui0;
        if(sound) loadSound();
    }

    /**
     * Turns both of seat p's cards face up at once, with no flip frames.
     */
    public void show(int p)
    {
        pr.gm.pCover[p][0]=pr.gm.pCover[p][1]=false;
    }

    /**
     * Turns showingplayer's cards one at a time: a covered card runs through the three flip
     * frames, an uncovered one finishes at once, and after card 1 the seat goes back to -1.
     */
    public void showing()
    {
        boolean done=false;

        if(pr.gm.pCover[showingplayer][showingcard]) 
        {
            if(numcard==Game.CD_COVER) numcard=Game.CD_ANI1;
            else if(numcard==Game.CD_ANI1) numcard=Game.CD_ANI2;
            else done=true;
        }
        else done=true;
        if(done) {
            pr.gm.pCover[showingplayer][showingcard]=false;
            if(showingcard==0) showingcard=1;
            else {
                showingcard=0;
                showingplayer=-1;
            }
        }
	}

    /**
     * Loads the logo, sets its starting offset and marks no game in progress; drawLogo shows it
     * from then on.
     */
    public void startLogo()
    {
        scrGr.setClip(0,0,scrW,scrH);

        try {logo=Image.createImage("/images/logo.png");}
        catch(Exception e) {}
        logoy=scrH>>1;
        newgame=true;

        mode=MD_LOGO;
    }
}
