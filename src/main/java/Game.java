/*
 * Runs a five-seat Texas hold'em table on Java ME, either locally against four robots or as a
 * network client that mirrors server packets. All state sits in public arrays indexed by seat.
 * Methods here set pr.gs animation flags, and the step methods return early while those flags are
 * set. Locally, start seats everyone and calls DealCards. Each circle call then posts blinds, lets
 * a robot act or arms the user's turn for plAction, advances streets when nextPlr reports the
 * closing seat was passed, and ends with checkComb scoring and winPlayer paying out. Online,
 * circle only calls processCommand.
 */
import java.io.InputStream;

import javax.microedition.lcdui.Display;
import javax.microedition.media.Manager;

public class Game {
  /**
   * Round codes stored in round. Code compares them with < and >=, so their numeric order is the
   * order of play: deal, preflop, flop, turn, river, showdown, then RD_SHOWDOWN1 for paying out.
   */
  public static final int RD_DEAL        = 0;
  public static final int RD_PREFLOP     = 1;
  public static final int RD_FLOP        = 2;
  public static final int RD_TURN        = 3;
  public static final int RD_RIVER       = 4;
  public static final int RD_SHOWDOWN    = 5;
  public static final int RD_SHOWDOWN1   = 6;
  public static final int CD_ANI1        = 151;
  public static final int CD_ANI2        = 152;
  public static final int CD_COVER        = 154;
  /**
   * Hand categories set by checkComb. Their numeric order is the ranking, and checkComb multiplies
   * the category by 1000000 so it outweighs the tie-break part. A wheel (A-2-3-4-5) gets the K
   * variants, 301 and 401, which sit below the plain straight (302) and straight flush (411).
   * CD_FL4 marks a flush draw and is only produced when checkComb is called with test false.
   */
  public static final int CD_KST         = 301;
  public static final int CD_ST          = 302;
  public static final int CD_SF          = 411;
  public static final int CD_KSF         = 401;
  public static final int CD_ST4         = 201;
  public static final int CD_FL4         = 211;
  public static final int CD_RF          = 500;
  public static final int CD_FL          = 311;
  public static final int CD_22          = 220; // 2 пары
  public static final int CD_2           = 200; // 1 пара
  public static final int CD_0           = 0;
  public static final int CD_3           = 300;
  public static final int CD_32          = 320;
  public static final int CD_4           = 400;
  /**
   * Table size. Every per-seat array below has this length, and seat indices run 0..4.
   */
  public static final int plNum = 5;
  /**
   * Minimum stack needed to be dealt into a local hand: DealCards empties any seat holding less,
   * so a seat with 49 chips is dropped.
   */
  public static final int beginMoney = 50;
  /**
   * lastBet starts each hand at smallBet and is lifted to bigBet on the turn; robots also raise by
   * bigBet.
   */
  public static final int bigBet = 20;
  public static final int smallBet = 10;
  public static final int bigBlind = 5;
  public static final int smallBlind = 3;
  /**
   * Robot names, indexed by the avatar number start gives each robot.
   */
  public static final String[] rbnames = new String[] {
    "DAN", "DBUNG", "KOLJA", "ALLA", "KAT" };
  /**
   * Copied into plTimeLimit when the user gets the move. The code arms it only while plTimeLimit
   * is 0, so repeated steps don't restart a running timer.
   */
  public static final int plTimeLimitMax = 30*1000; //ms Delay for player moving
  /**
   * Action codes passed to pr.gs.playerTalk and stored in actions[]. AC_READY marks a seat with no
   * pending action.
   */
  public static final int AC_READY = 0;
  public static final int AC_POSTSB = 1;
  public static final int AC_POSTBB = 2;
  public static final int AC_FOLD = 3;
  public static final int AC_CALL = 4;
  public static final int AC_RAISE = 5;
  public static final int AC_SHOW = 6;
  public static final int AC_ALLIN = 7;
  public static final int TS_WAIT =0;
  public static final int TS_GAME =1;
  public static final int TS_EMPTY =2;
  /**
   * Seat kinds kept in pState. PS1_EMPTY shares the value 0 with PS_EMPTY, and pState mixes both
   * sets: locally a seat is PS_PLAYER or PS_ROBOT, while over the network it becomes PS1_WAITBLIND
   * on join or whatever the server sends.
   */
  public static final int PS_EMPTY = 0;
  public static final int PS_PLAYER = 1;
  public static final int PS_ROBOT = 2;

  public static final int PS1_EMPTY = 0;
  public static final int PS1_WAITBLIND = 1;
  public static final int PS1_INGAME = 2;
  /**
   * Packet types carried in byte 0 of a server packet; processCommand switches on them.
   */
  public static final int CMD_JOIN = 1;
  public static final int CMD_POSTBL   = 2;
  public static final int CMD_FOLD     = 3;
  public static final int CMD_CALL     = 4;
  public static final int CMD_RAISE    = 5;
  public static final int CMD_ALLIN    = 6;
  public static final int CMD_LEAVE    = 7;
  public static final int CMD_CARDS= 8;
  public static final int CMD_OPEN = 9;
  public static final int CMD_WIN      = 10;
  public static final int CMD_BANK = 11;
  public static final int CMD_PRIKUP   = 12;
  public static final int CMD_CLEAR = 13;
  public static final int CMD_CANMOVE = 14;
  public static final int CMD_EMPTY      =127;
  /**
   * Chips behind each seat, not counting chips already in bet[] or Bank.
   */
  public int money[]=new int[plNum];
  public String nick[] = new String[plNum];
  public String country[] = new String[plNum];
  public int avatar[] = new int[plNum];
  public int tableState;
  /**
   * Seat of the local user. It is 0 offline and is compared with movingPl to decide whether the
   * turn is local.
   */
  public int playerI;
  public int round;
  /**
   * Chips each seat has put in during the current street. sborBanka moves them into Bank and
   * zeroes them.
   */
  public int bet[] = new int[plNum];
  /**
   * Set by circle_old when the preflop turn reaches the big blind; postcircle then switches to the
   * flop.
   */
  public boolean beginflop;//ready for flop 
  /**
   * dealer is the button seat, bbPlayer the big blind, and movingPl the seat to act. roundPl is
   * the seat whose turn closes the street: nextPlr raises nextround when it steps past it. lastBet
   * is the amount a call adds, charged directly on every call path. sum totals all stacks when a
   * local hand is dealt.
   */
  public int dealer, bbPlayer, movingPl, roundPl,lastBet,cnt,sum;
  public int winPlayer,winComb;
  public int[] pCardsNum = new int[plNum];
  public int[] pState= new int[plNum];
  public int[] actions= new int [plNum];
  /**
   * Hole cards per seat, encoded rank*10+suit as built by newColoda. A true pCover entry hides
   * that card's face.
   */
  public int[][] pCards = new int[plNum][2];
  public boolean[][] pCover = new boolean[plNum][2];
  /**
   * All five board cards are drawn at deal time. oCardsNum counts how many are revealed, and that
   * is how many checkComb evaluates.
   */
  public int[] oCards = new int[5];
  public boolean[] oCover = new boolean[5];
  public int oCardsNum;
  /**
   * Undrawn cards occupy coloda[0..colLen-1]; getCard removes cards from this prefix.
   */
  public int coloda[] = new int[52];
  public int colLen;
  /**
   * Pot from completed streets; current street bets stay in bet[] until sborBanka.
   */
  public int Bank;
  public int playerNum;
  public boolean[] pFold = new boolean[plNum];
  public int[] pState1= new int[plNum];
  
  public int plAction;
  /**
   * Seat count cached for nextPl, nextPlr and prevPl. When it is 1 or less, those methods return
   * their argument unchanged instead of searching.
   */
  public int plActiveNum;
  //вспомогательные
  public int bet0;
  public int action;
  public Poker pr;
  public int plTimeLimit;
  /**
   * Set by nextPlr when the turn passes roundPl. circle, postcircle and the showdown read it to
   * end a street or the reveal loop.
   */
  public boolean nextround;
  //
  public boolean allin;
  /**
   * Set when the showdown reveal loop ends, so the next step pays out once and then clears it.
   */
  public boolean winplayer;
  /**
   * Network only: true when the server's CMD_CANMOVE named the local seat. The user's move is
   * enabled only while it is set.
   */
  public boolean scanmove;
  //------text name of rank, for test
  public String textRank;
  //---variables for check comb
  public int rank,subr,rank2,subr2,comb;
  public String userName;
  public String userPhone;
  public String userCountry;
  public int userAvatar;

  /**
   * Filled with each seat's score only by circle_old's showdown.
   */
  public int[] pComb =new int[plNum];
  public Game(Poker pr_) {
    super();
    plActiveNum=plNum;
    userName="";
    lastBet=smallBet;
    allin=false;
    winplayer=false;
    scanmove=false;
    pr = pr_;
    userName = "";
  }

  /**
   * Starts a new local hand: rebuilds the deck, resets seat kinds, drops seats below beginMoney,
   * moves the button and draws every card up front. It must run before circle's RD_DEAL step,
   * which posts blinds around the dealer chosen here.
   */
  public void DealCards() {
    System.out.println("####Dealing Cards");
    newColoda();
    plActiveNum=plNum;
    pState[0] = PS_PLAYER;
    pFold[0] = false;
    for (int i = 1; i < plNum; i++) {
      pState[i] = PS_ROBOT;
      pFold[i] = false;
    }
    for(int i=0;i<plNum;i++){
      if(money[i]<beginMoney)
        pState[i] = PS1_EMPTY;
    }
    // The user is dropped by the same rule; in that case the game ends instead of dealing.
    if(pState[playerI]==PS1_EMPTY){
      pr.gs.gameOver();
      return;
    }
    // With one funded seat or fewer there is no hand to play.
    if (activePlayerNum()<=1) {
      pr.gs.startLogo();
      return;
    }
    // With the field's initial 0, the first hand puts the button on seat 1. nextPl skips seats
    // just emptied.
    dealer=nextPl(dealer);
    nextround = false;
    // postBlinds recomputes movingPl later; nextPlr here also clears nextround.
    movingPl = nextPlr(dealer);
    round = 0;
    pr.gs.dealToPl=nextPl(dealer);
    pr.gs.ocardmoving = false;
    pr.gs.showingplayer = -1;
    pr.gs.showingcard = -1;
    pr.gs.movingwin = false;
    winPlayer = -1;
    // The board is drawn before any hole card; oCardsNum = 0 keeps it out of play until revealed.
    for (int i = 0; i < 5; i++) {
      oCards[i] = getCard();
      oCover[i] = false;
      bet[i]=0;
    }
    for (int i = 0; i < plNum; i++) {
      pCardsNum[i] = 0;
      bet[i]=0;
      // Only seats still in are dealt. The user's cards lie face up and the robots' face down.
      if (pState[i] != PS1_EMPTY) {
        pCards[i][0] = getCard();
        pCards[i][1] = getCard();
        if (pState[i] == PS_PLAYER) {
          pCover[i][0] = false;
          pCover[i][1] = false;
        }
        else {
          pCover[i][0] = true;
          pCover[i][1] = true;
        }
        pFold[i] = false;
      }
    }
    lastBet=smallBet;
    oCardsNum = 0;
    Bank = 0;/* Обнуление банка*/
    allin = false;
    sum=0;
    beginflop=false;
    // sum ends as the total of all stacks at the start of the hand.
    for(int i=0;i<plNum;i++)
      sum+=money[i];
  }
  
  /**
   * Ascending in-place exchange sort: pass i leaves the smallest remaining value at a[i], so
   * {143,52,91} becomes {52,91,143}. Because a code is rank*10+suit, sorted cards are ordered by
   * rank, then by suit.
   */
  public void Sort(int[] a){ //sorting Not object
    int tmp,n=a.length;
    for(int i=0;i<n-1;i++){
      for(int j=n-1;j>i;j--){
        if(a[i]>a[j]){
          tmp=a[j]; a[j]=a[i]; a[i]=tmp;
        }
      }
    }
  }

  /**
   * Single turn step used by circle_old. A robot acts at once. For the user it arms the timer and
   * key mode, but only while plTimeLimit is 0. It never advances movingPl. With one live seat
   * left, that seat wins through lastPl, which activePlayerNum has just set.
   */
  public void action() {
    if(activePlayerNum()>1){
      if(pState[movingPl]==PS_ROBOT){
        rbAction();
      }
      else {
        if (pState[movingPl]==PS_PLAYER) {
            if(plTimeLimit==0){
              if(round<=RD_SHOWDOWN){
                pr.gs.canmove=true;
                plTimeLimit=plTimeLimitMax;
                pr.gs.keystate=GameScreen.KS_GAME;
              }
            }
        }
      }
    }
    else{
      winPlayer(lastPl);
    }
  }

  /**
   * Counts seats that are occupied and not folded. As a side effect, lastPl is left at the highest
   * such seat, so when the count is 1 it names the sole survivor that callers pass to winPlayer.
   */
  public int activePlayerNum() {
    int cnt = 0;
    for (int i = 0; i < plNum; i++) {
      if (pState[i] != PS1_EMPTY) {
        if (!pFold[i]) {
          cnt++;
          lastPl = i;
        }
      }
    }
    return cnt;
  }
  public int lastPl;
  
  /**
   * Scores seat pl's two hole cards plus the first oCardsNum board cards; a higher return means a
   * better hand. The result is comb*1000000 + main rank*10000 + high hole rank*100 + low hole
   * rank. For example, a pair of kings held as ace and king gives 200*1000000 + 13*10000 + 14*100
   * + 13 = 200131413. The method also leaves comb, rank, subr, rank2, subr2 and textRank set.
   */
  public int checkComb(int pl, boolean test){
    int[] mas=new int [oCardsNum+2];
    int o,r;
    int c1=pCards[pl][0];
    int c2=pCards[pl][1];
    // o and r are the hole ranks, higher first; they are packed in as kickers at the end.
    if(c1>c2){o=c1/10;r=c2/10;}
    else{o=c2/10;r=c1/10;}
    mas[0]=pCards[pl][0];
    mas[1]=pCards[pl][1];
    
    for(int i=0;i<oCardsNum;i++)
      mas[i+2]=oCards[i];
    // After sorting ascending, equal ranks are adjacent and mas[oCardsNum+1] is the top card.
    Sort(mas);
    comb=CD_0;
    rank=1;subr=0;rank2=1;subr2=0;
    int rank3=0,subr3=0;
    int last=mas[oCardsNum+1]/10;
    int i1=0,i2=0;//флаги записи результата 1и2 пары
    // Walks down from the second-highest card, comparing each rank with the previous one; rank2
    // counts the current run of equal ranks. When a run of two or more ends, the first such run is
    // saved in rank/subr and the second in rank3/subr3. The run still open at the bottom stays in
    // rank2.
    for(int i=oCardsNum;i>=0;i--){
      // A 0 card, which getCard returns when the deck is empty, is skipped.
      if(mas[i]!=0){
        int tek=mas[i]/10;
        if(last==tek){
          rank2++;
          subr2=tek;
        }
        else{//смена комбинации
          if(i1==0&&rank2>1){
            rank=rank2;subr=subr2;
            rank2=1;subr2=0;i1=1;
          }
          else if(i2==0&&rank2>1){
            rank3=rank2;subr3=subr2;
            rank2=1;subr2=0;i2=1;
          }
        }
        last=tek;
      }
    }
    //верхние - 1-я ранг и кикер - старше!
    if(rank<rank2){
      int t1=rank;
      int t2=subr;
      rank=rank2;
      subr=subr2;
      rank2=t1;
      subr2=t2;
    }
    if(rank<rank3){
      int t1=rank;
      int t2=subr;
      rank=rank3;
      subr=subr3;
      rank3=t1;
      subr3=t2;
    }
    if(rank2<=rank3){
      rank2=rank3;
      subr2=subr3;
    }
    // With no group at all, subr ends as the top card's rank further down.
    if(rank==1){ //без комбинации - старшая карта
      rank =rank2;subr=subr2;rank2=1;
      subr2=0;
    }
    // For two pairs, the higher pair goes first so the tie-break compares it first.
    if(rank==2&&rank2==2&&subr<subr2){//2 пары - старшая первая
      int t=subr;subr=subr2;subr2=t;
    }
    // With trips and a pair, the trips move first so the full-house test rank==3 && rank2==2
    // matches.
    if(rank==2&&rank2==3){
      int t1=rank;
      int t2=subr;
      rank=rank2;
      subr=subr2;
      rank2=t1;
      subr2=t2;
    }
    // Two sets of trips count as a full house, with the higher trips as the main rank and the
    // other treated as the pair.
    if(rank==3&&rank2==3){
      if(subr<subr2){//фулл - старший тройнак первый!!!
        int t=subr;subr=subr2;subr2=t;
      }
      rank2=2;
    }
    if(rank==1){
      subr=mas[oCardsNum+1]/10;
    }
    // fm[s] counts cards of suit s (1..4); index 0 is reached only by a 0 card.
    int cnt=1,fm[]={0,0,0,0,0};
    boolean ugol=false;// уголок
    boolean fl=false,st=false,ko=false;
    for(int i=0;i<=oCardsNum+1;i++){
      ++fm[mas[i]%10];
    }
    // Finds the suit with the most cards, scanning suits 4 down to 1 with a strict >, so a tie
    // goes to the higher suit number. Only at five or more does nft name a flush suit. In that
    // case nf is capped at 5; otherwise it keeps the largest count for the draw case.
    int nft=0,nf=fm[4],mft=4;//mft - масть с наибольшим числом карт
    for(int i=3;i>=1;i--){
      if(fm[i]>nf){
        nf=fm[i];
        mft=i;
      }
    }
    if(nf>=5){
      nf=5;
      nft=mft;
    }
    // maxf is the highest rank in the flush suit, taken from the top of the sorted array.
    if(nft>0){//поиск флешпонка присутствует
      int maxf=0;
      for(int i=oCardsNum+1;i>=0;i--){
        if((mas[i]%10)==nft){
          maxf=mas[i]/10;
          break;
        }
      }
      // A lowest card of 2 and a highest card of ace make an A-2-3-4-5 run possible, so the
      // straight-flush search runs high runs first and then the wheel.
      if(mas[0]/10==2&&mas[oCardsNum+1]/10==14){ //если присутствует туз и двойка - так как все
        // отсортировано, то это кольцевой стрит
        cnt=0;last=-1;ugol=false;
        int max=0;
        // Descending scan over flush-suit cards only. cnt grows on each rank exactly one below the
        // last, a repeated rank is ignored, and a gap restarts the run unless five were already
        // found. max is the run's top card, and ugol is true when that top is an ace.
        for(int i=oCardsNum+1;i>=0;i--){
          int curcol=mas[i]%10;
          if(curcol==nft){
            if(last==-1){
              max=mas[i]/10;
              ++cnt;
              last=max;
              if(max==14)ugol=true;
              else ugol=false;
            }
            else{/*продолжение стрита*/
              if(last-1==mas[i]/10){
                ++cnt;
                last=mas[i]/10;
              }
              else if(last!=mas[i]/10){//если не подходит, то сбрасываем стрит!
                if(cnt<5){cnt=1;max=mas[i]/10;ugol=false;}
                last=mas[i]/10;
              }
            }
          }
        }
        if(cnt>=5){
          fl=true;
          ko=false;
          subr=max;
        }
        else{//два куска флешпонков, один до двойки, 2 от туза до двойки++
          // Wheel pass: cnt starts at 1 if the flush suit holds an ace, plus 1 for the two, then
          // counts upward from the flush-suit two. Suited A,2,3,4,5 gives 2 + 3 = 5 with last = 5
          // as the top, and ko marks the hand as a wheel.
          cnt=maxf==14?1:0;last=-1;/*туз масти флеша*/
          ++cnt;/*++ т.к. + двойка*/
          for(int i=0;i<=oCardsNum+1;i++){
            if(mas[i]%10==nft){
              if(last==-1){
                last=mas[i]/10==2?2:0;/*кусок только от двойки масти флеша*/
              }
              else{
                if(mas[i]/10-1==last){
                  ++cnt;
                  last=mas[i]/10;
                }
              }
            }
          }
          if(cnt>=5){
            fl=true;
            ko=true;
            subr=last;
          }
          else {
            // Quads and full houses outrank a flush, so their subr is kept; otherwise the flush's
            // high card replaces it.
            if(rank==4||(rank==3&&rank2==2)){
              //такие комбинации старше флеша просто
            }
            else{
              subr=maxf;
            }
          }
        }
      }
      else{/*поиск стрит-флеша*/
        // Same descending run search without the wheel; here max is taken from the top of each new
        // run through the run flag.
        cnt=0;last=-1;
        int max=0;
        boolean run=false;//идет непрерывная последовательность
        for(int i=oCardsNum+1;i>=0;i--){//сумма по верхней границе слева направо
          int curcol=mas[i]%10;
          if(curcol==nft){
            if(last==-1){
              max=mas[i]/10;
              ++cnt;
              last=max;
              if(max==14)ugol=true;
              else ugol=false;
            }
            else{/*продолжение стрита*/
              if(last-1==mas[i]/10){
                ++cnt;
                if(!run)max=last;
                last=mas[i]/10;
                run=true;
              }
              else if(last!=mas[i]/10){//если не подходит, то сбрасываем стрит!
                run=false;
                if(cnt<5){cnt=1;ugol=false;}
                last=mas[i]/10;
              }
            }
          }
        }
        if(cnt>=5){
          fl=true;
          ko=false;
          subr=max;
        }
        else /*такие комбинации старше флеша*/
        if(rank==4||(rank==3&&rank2==2)){}
        else{
          subr=maxf;/*Нужна старшая карта флеша*/
        }
      }
    }
    else{/*поиск стрита*/
      // Plain straight search over all cards with the same rules, first high runs and then the
      // wheel.
      if(mas[0]/10==2&&mas[oCardsNum+1]/10==14) {
        System.out.println("Kolcevoj straight");
        //a кольцевой стрит
        cnt=0;last=-1;ugol=false;int max=0;
        for(int i=oCardsNum+1;i>=0;i--){
          if(last==-1){
            max=mas[i]/10;
            ++cnt;
            last=max;
            if(max==14)ugol=true;
            else ugol=false;
          }
          else{/*продолжение стрита*/
            if(last-1==mas[i]/10){
              ++cnt;
              last=mas[i]/10;
            }
            else if(last!=mas[i]/10){
              if(cnt<5){cnt=1;max=mas[i]/10;}
              last=mas[i]/10;
            }
          }
        }
        if(cnt>=5){
          st=true;
          ko=false;
          subr=max;
        }
        else{//попробуем найти кольцевой s E2345
          // Wheel check: cnt starts at 2 for the ace and the lowest card (a two), then counts
          // upward one rank at a time. Repeated ranks neither match nor reset, so A,2,3,3,4,5
          // still reaches 5 with subr 5.
          cnt=1;last=-1;/*Уголок тут не нужен*/
          ++cnt;
          for(int i=0;i<=oCardsNum+1;i++){
            if(last==-1){
              last=mas[i]/10;
            }
            else{
              if(mas[i]/10-1==last){
                ++cnt;
                last=mas[i]/10;
              }
            }
          }
          System.out.println("Cnt: "+cnt);
          if(cnt>=5){
            st=true;
            ko=true;
            subr=last;
          }
        }
      }
      else {//простой поиск стрита
        cnt=0;last=-1;ugol=false;
        int max=0;
        for(int i=oCardsNum+1;i>=0;i--){
          if(last==-1){
            max=mas[i]/10;
            ++cnt;
            last=max;
            if(max==14)ugol=true;
            else ugol=false;
          }
          else{/*продолжение стрита*/
            if(last-1==mas[i]/10){
              ++cnt;
              last=mas[i]/10;
            }
            else if(last!=mas[i]/10){
              if(cnt<5){cnt=1;max=mas[i]/10;}
              last=mas[i]/10;
            }
          }
        }
        if(cnt>=5){
          st=true;
          subr=max;
        }
      }
    }
    // Packs the kickers under the main rank: subr*10000 + high hole*100 + low hole. Each rank is
    // at most 14, so every part fits in its two decimal digits.
    subr*=10000;subr+=o*100+r; //кикеры
    // The category is chosen from strongest down. A straight flush topped by an ace that is not a
    // wheel is a royal flush.
    if(fl&&ugol&&!ko){
      comb=CD_RF;
      textRank="Royal Flush";
    }
    else{
      if(fl){
        comb=CD_SF;
        if(ko)comb=CD_KSF;
        textRank="Straight Flush";
      }
      else{
        if(rank==4){
          comb=CD_4;
          textRank="Four of a Kind";
        }
        else{
          if(rank==3&&rank2==2){
            comb=CD_32;
            textRank="Full House";
          }
          else{
            if(nft>0){//!!флешпонок
              comb = CD_FL;
              textRank="Flush";
            }
            else{
              if(st){
                comb=CD_ST;
                if(ko)comb=CD_KST;
                textRank="Straight";
              }
              else{
                if(rank==3){
                  comb = CD_3;
                  textRank="Three of a Kind";
                }
                else{
                  if(rank==2&&rank2==2){
                    comb = CD_22;
                    textRank="Two Pairs";
                  }
                  else{
                    if(rank==2){
                      comb = CD_2;
                      textRank="One Pair";
                    }
                    else {
                      //спец для быстроты
                      if(nf>2&&!test){
                        comb = CD_FL4;
                        textRank="Probably Flash";
                      }
                      else{
                        if(nf>2&&!test){
                          comb = CD_ST4;
                          textRank="Probably Straight";
                        }
                        else {
                          comb = CD_0;
                          textRank="High Card";
                        }
                      }
                    }
                  }
                }
              }
            }
          }
        }
      }
    }
    // The largest result is 500*1000000 plus a six-digit part, which stays within int range.
    return comb*1000000+subr;
  }

  /**
   * One step of the local game loop. It returns at once while any card, fold or win animation flag
   * is set, so each step starts only after the previous animation ends. In a network game it only
   * runs processCommand. Otherwise it posts blinds in RD_DEAL, runs one turn per call on betting
   * streets and one seat reveal per call at showdown, then pays the winner.
   */
  public void circle() {
    System.out.println("PlActiveNum:"+plActiveNum);
    // A table still waiting for players has no button and no mover.
    if(tableState==TS_WAIT){dealer=-1;movingPl=-1;}
    if (pr.gs.cardmoving || pr.gs.ocardmoving||pr.gs.cardsfolding || pr.gs.movingwin) {
      return;
    }
    if(pr.ld.network){//если сетевая игра, то только одна функция
      processCommand(); //вся обработка идет в processCommand!
      return;
    }
    // If everyone else folded, the survivor found by activePlayerNum is paid before any other
    // step.
    if(activePlayerNum()<=1)winPlayer(lastPl);
    if(round==RD_DEAL)
      postBlinds();
    else if(round<RD_SHOWDOWN){
    // nextround means nextPlr passed roundPl. The street's bets go to Bank, then the next street's
    // board cards are revealed. After an all-in, bets stay in bet[] so winPlayer can cap them, and
    // the hand jumps to showdown with all five cards shown.
    if(nextround){
      if(!allin)sborBanka();
      if (allin) { //если прошел АЛЛИН, то переход сразу в показдаун
        round=RD_SHOWDOWN;
        pr.gs.movePrikup(5);
        return;
      }
      else{
        round++;
        // Leaving the river returns with nextround still true, which the showdown branch takes as
        // its first reveal.
        if(round>=RD_SHOWDOWN)return;
        nextround=false;
        if (round == RD_FLOP) {
          pr.gs.movePrikup(3);
          // On the flop, betting restarts left of the button and closes when the turn leaves the
          // button; the turn and river keep this roundPl.
          roundPl=dealer;
          movingPl = nextPl(dealer);
        }
        else if (round == RD_TURN) {
          // From the turn on, a call costs at least bigBet.
          if(lastBet<bigBet)lastBet=bigBet;
          pr.gs.movePrikup(4);
        }
        else if (round == RD_RIVER) {
          pr.gs.movePrikup (5);
        }
      }
    }
    if(!(pr.gs.cardmoving || pr.gs.ocardmoving||pr.gs.cardsfolding || pr.gs.movingwin)){
      if (movingPl == playerI) { //если мой ход
        if(plTimeLimit==0){
          pr.gs.canmove = true;
          plTimeLimit=plTimeLimitMax;
          pr.gs.keystate = GameScreen.KS_GAME;
        }
      }
      else { //если бот ходит
        // A robot acts and play moves on at once. After a robot all-in, roundPl becomes the live
        // seat before it, so every other live seat gets one more turn. For example, with seats 0-4
        // live and seat 2 shoving, roundPl becomes 1 and the street ends when the turn leaves seat
        // 1.
        rbAction();
        //постоянно обновляется позиция ALLIN переменной
        //последний аппдейтится позиция на 1 назад пока есть аллин
        if(action==AC_ALLIN)
          roundPl=prevPl(movingPl);
        movingPl = nextPlr(movingPl);
      }
      if(action==AC_ALLIN)
        allin=true;
    }
    }
    // Showdown reveals one seat per call, starting from movingPl. The first reveal, with nextround
    // still true, seeds winPlayer/winComb. Later reveals replace the leader only on a strictly
    // higher score, so an exact tie keeps the earlier seat. When nextPlr reports the turn wrapped
    // past roundPl, round moves to RD_SHOWDOWN1 and the next call pays out.
    if(round >= RD_SHOWDOWN){
    if(round==RD_SHOWDOWN){
      if(nextround){
        int comb = checkComb(movingPl, true);
        winPlayer=movingPl; winComb=comb;
        pr.gs.show(movingPl);
        pr.gs.playerTalk(movingPl,AC_SHOW,comb);
        nextround=false;
        movingPl = nextPlr(movingPl);
      }
      else{
        int comb = checkComb(movingPl,true);
        if (comb > winComb) { //находим победителя
          winPlayer = movingPl; winComb = comb;
        }
        pr.gs.show(movingPl);
        pr.gs.playerTalk(movingPl,AC_SHOW,comb);
        movingPl = nextPlr(movingPl);
        if(nextround){
          round=RD_SHOWDOWN1;
          winplayer=true;
        }
      }
    }else if(winplayer){
      winPlayer(winPlayer);
      pr.gs.showingplayer = -1;
      nextround = false;
      winplayer=false;
    }
    }
  }

  /**
   * Alternative step loop as a switch on round. Blinds post over three calls counted in cnt
   * (small, big, then deal), betting turns go through action, and the showdown records every
   * seat's score in pComb. This method never moves movingPl during blinds or betting; postcircle's
   * code does that.
   */
  public void circle_old() {/* Тут реализован игровой цикл для одной игры*/
    if(pr.gs.ocardmoving || pr.gs.movingwin)return;
    if (pr.gs.state == GameScreen.ST_DEALING || pr.gs.cardmoving || pr.gs.ocardmoving)return;
    switch (round) {
      case RD_DEAL://раздача или положение блайндов
        // The small blind is the seat after the dealer; cnt then selects the big blind and, on the
        // third call, the deal.
        if (movingPl == nextPl(dealer)) {//если малый блайнд
          bet[movingPl] = smallBlind;
          money[movingPl] -= smallBlind;
          pr.gs.playerTalk(movingPl,AC_POSTSB,smallBlind);
          cnt=1;
        }
        else if (cnt==1) {//если большой блайнд
          bet[movingPl] = bigBlind;
          money[movingPl] -= bigBlind;
          bbPlayer = movingPl;
          pr.gs.playerTalk(movingPl,AC_POSTBB,bigBlind);
          cnt=2;
        }
        else if(cnt==2) {//блайнды заплачены - можно раздавать
          deal();
          cnt=0;
        }
        break;
      case RD_PREFLOP: //преФлоп
        action(); 
        // When the turn reaches the big blind, postcircle may end the preflop.
        if(movingPl == bbPlayer) {
          beginflop=true;  
        }
        else{
          beginflop=false;
        }
        System.out.println("Preflop");
        break;
      case RD_FLOP: //Флоп
        action();
        System.out.println("Flop");
        break;
      case RD_TURN: //Тёрн
        action();
        System.out.println("Turn");
        break;
      case RD_RIVER: //Ривер
        action();
        System.out.println("River");
        break;
      case RD_SHOWDOWN: //Showdown 1 шаг - показ комбинации
        if(nextround){
          int comb = checkComb(movingPl, true);
          winPlayer = movingPl;
          winComb = comb;
          System.out.println("Begin showdown#:" + movingPl);
          pr.gs.show(movingPl);
          nextround = false;
        }
        else{
        // Waits until the screen has finished showing the previous seat, signalled by
        // showingplayer being -1.
        if (pr.gs.showingplayer == -1)   {
          int comb = checkComb(movingPl,true);
          pComb[movingPl] = comb;
          if (comb > winComb) { //находим победителя
            winPlayer = movingPl;
            winComb = comb;
          }
          System.out.println("Showdown"+movingPl);            
          pr.gs.playerTalk(movingPl,AC_SHOW,comb);      
          movingPl = nextPlr(movingPl);
          if (nextround) {
            System.out.println("Konec otkrytija#");
            round=RD_SHOWDOWN1;
            winplayer = true;
            break;
          }
          pr.gs.show(movingPl);
        }          
        }
        break;
      case RD_SHOWDOWN1://Wait open
        if(winplayer){
          winPlayer( winPlayer);
          pr.gs.showingplayer = -1;
          nextround=false;
          winplayer=false;
        }
        break;
    }
  }

  /**
   * Starts the dealing animation by putting pr.gs into dealing state with cardmoving true, which
   * makes the step methods return until it clears. The cards are already chosen; here only
   * pCardsNum is zeroed. With sound on, other sound players are dropped and the card MIDI resource
   * plays through the Mobile Media API; a failure is only printed.
   */
  public void deal() {
    System.out.println("###Dealing ("+userName+") DealToPl: "+pr.gs.dealToPl);
    pr.gs.state = GameScreen.ST_DEALING;
    //определяем количество играющих на стол игроков
    plActiveNum = activePlayerNum() ;
    for (int j = 0; j < plNum; j++) {
      pCardsNum[j] = 0;
    }
    pr.gs.cardmoving = true;
    if (pr.gs.sound) {
      try {
        System.out.println("Loading cards midi");
        pr.gs.melody = null;
        pr.gs.winSnd = null;
        pr.gs.loseSnd = null;
        InputStream is = getClass().getResourceAsStream("/cards.mid");
        pr.gs.cardsSnd = Manager.createPlayer(is, "audio/midi");
        pr.gs.cardsSnd.prefetch();
        pr.gs.cardsSnd.start();
      }
      catch (Exception e) {
        System.out.println(e.toString());
      }
    }
  }


  /**
   * Picks a random index in [0, colLen): rnd&127 is 0..127, so colLen*x>>7 stays below colLen;
   * colLen 52 and x 100 give 5200>>7 = 40. The chosen card is replaced by the last undrawn one and
   * colLen shrinks, so no card repeats within a deck. An empty deck yields 0.
   */
  public int getCard() {//выбирает карту из "колоды" и задвигает в ее конец
    int i = colLen * (pr.gs.rnd.nextInt()&127) >> 7;
    if (colLen > 0) {
      int j = coloda[i];
      colLen--;
      coloda[i] = coloda[colLen];
      return j;
    }
    else return 0;
  }

  /**
   * Builds all 52 codes as rank*10+suit, with rank 2..14 (14 is the ace) and suit 1..4; 143 is the
   * ace of suit 3. Everywhere else, code/10 gives the rank and code%10 the suit.
   */
  public void newColoda() { //генерация колоды
    int n = 0;
    for (int j = 2; j <= 14; j++) {
      for (int k = 1; k <= 4; k++) {
        coloda[n] = j * 10 + k;
        n++;
      }
    }
    colLen = 52;
  }

  /**
   * Returns the next occupied, unfolded seat by index, wrapping from 4 to 0. It uses the cached
   * plActiveNum: at 1 or less it returns fm unchanged.
   */
  public int nextPl(int fm) { /*Дальше и дилер меняется в процессе игры, и след. ход*/
    if (plActiveNum > 1) {
      do {
        if (++fm >= plNum) fm = 0;
      }while (pState[fm] == PS1_EMPTY||pFold[fm]);
    }
    return fm;
  }

  /**
   * Same step as nextPl, but it also reports whether the turn passed roundPl. nextround is cleared
   * first, then set if any seat visited before the result equals roundPl, including the start. So
   * a folded roundPl still closes the street when it is skipped. With seats 0-4 live and roundPl
   * 3, nextPlr(3) returns 4 with nextround true, and nextPlr(2) returns 3 with it false.
   */
  public int nextPlr(int fm) {
    nextround = false;
    if (plActiveNum > 1) {
      do {
        if (fm == roundPl) {
          nextround = true; //переключение раунда
        }
        if (++fm >= plNum) fm = 0;
      }while(pState[fm] == PS1_EMPTY||pFold[fm]);
    }
    return fm;
  }
  
  /**
   * Applies the local user's chosen action. In a network game it only sends type, sum and lastBet
   * and closes the local turn, and state changes arrive in later packets. Locally it charges chips
   * like rbAction, announces the move, ends the user's timer and passes the turn. sum is the raise
   * amount on entry and becomes what is announced; -1 marks a short all-in.
   */
  public void plAction(int type ,int sum) {
    movingPl = playerI;
    if(pr.ld.network){
      scanmove=false;
      plTimeLimit=0;
      pr.gs.canmove=false;
      System.out.println("("+userName+") scanmove: "+scanmove);
      try{pr.ld.move(type, sum, lastBet);
      } catch(Exception e){System.out.println(e.toString());}
      return;
    }
    //если был Аллин, то эквивалентный  бот вариант
    //системе принятия решения старших
    if(allin){
      if(type==AC_FOLD);
      else {
        type=AC_CALL;
        if(money[movingPl]<lastBet){
          bet[movingPl]+=money[movingPl];
          sum=money[movingPl];
          money[movingPl]=0;
        }
        else{
          bet[movingPl]+=lastBet;
          money[movingPl]-=lastBet;
          sum=lastBet;
        }
      }
    }
    else{/*Вариант не Аллина*/
            // On a voluntary all-in, this street's bets go to Bank first. lastBet then becomes the
            // whole stack, so later callers are charged that much.
            if(type==AC_ALLIN){
              sborBanka();//сброс контра для аллина
              lastBet=money[movingPl];
              bet[movingPl]+=money[movingPl];
              money[movingPl]=0;
              allin=true;
              roundPl=movingPl;
            }
            else if(type==AC_RAISE){
                    // A raise the stack can't cover puts in everything and is announced with sum
                    // -1.
                    if(money[movingPl]<lastBet){//аллин
                      type=AC_RAISE;
                      bet[movingPl]+=money[movingPl];
                      money[movingPl]=0;
                      sum=-1;
                      allin=true;//аллин ставится а следующий круг начнется
                      //сразу к показдауну
                    }
                    else{
                      type=AC_RAISE;
                      bet[movingPl]+=sum;
                      money[movingPl]-=sum;
                      lastBet=sum;
                    }
            }
            else if(type==AC_CALL){
                    // A call the stack can't cover puts in everything and is announced as a raise
                    // with sum -1.
                    if(money[movingPl]<lastBet){//аллин потому, что долг больше денег
                      type=AC_RAISE;/*ибо продолжение цикла постановок*/
                      bet[movingPl]+=money[movingPl];
                      money[movingPl]=0;
                      sum=-1;
                      allin=true;
                    }
                    else{
                      type=AC_CALL;
                      bet[movingPl]+=lastBet;
                      money[movingPl]-=lastBet;
                      sum=lastBet;
                    }
            }
    }
    if(type==AC_FOLD) pFold[movingPl]=true;
    plTimeLimit=0;
    pr.gt.secCnt=1;
    pr.gs.playerTalk(playerI,type,sum);
    if(type==AC_FOLD)pr.gs.moveFold(playerI);
    pr.gs.canmove = false;
    if (pr.ld.network) {
      pr.ld.move(type, sum,lastBet);
    }
    // After an all-in, the street closes once the turn leaves the live seat before the shover,
    // giving every other seat one response.
    if(type==AC_ALLIN)
      roundPl = prevPl(movingPl);
    movingPl = nextPlr(movingPl);
  }
  
  /**
   * Posts blinds for a local hand and starts the deal. The small blind is the first live seat
   * after dealer and the big blind the next; a seat that can't afford its blind is folded instead.
   * roundPl is the big blind, so preflop ends when the turn leaves it. For example, dealer 1 with
   * all seats live gives small blind 2, big blind 3, and seat 4 to deal to first and to act first.
   */
  public void postBlinds(){
    movingPl=nextPl(dealer);
    if(money[movingPl]<smallBlind)pFold[movingPl]=true;
    else{money[movingPl]-=smallBlind;bet[movingPl]=smallBlind;}
    movingPl=nextPl(movingPl);
    if(money[movingPl]<bigBlind)pFold[movingPl]=true;
    else{money[movingPl]-=bigBlind;bet[movingPl]=bigBlind;}
    roundPl=movingPl;
    pr.gs.dealToPl=nextPl(movingPl);
    deal();
    movingPl = nextPl(movingPl);
    round=RD_PREFLOP;
    scanmove=false;
  }
  
  /**
   * Turn-advance step that pairs with circle_old. It skips while board or win animations run,
   * moves movingPl on once the current seat has a recorded action (always during RD_DEAL), and
   * switches streets when beginflop or nextround says the round is done.
   */
  public void postcircle(){
    if(pr.gs.ocardmoving || pr.gs.movingwin)return;
    nextround = false;//для роботовсбрасываем переключение кона
    if(activePlayerNum()<=1&&round!=RD_DEAL)
      winPlayer(lastPl);
    if(round==RD_DEAL&&!pr.gs.cardmoving&&!pr.gs.ocardmoving){
          actions[movingPl]=AC_READY;
          movingPl = nextPlr(movingPl);
    }else if(!pr.gs.cardmoving&&!pr.gs.ocardmoving){
      if(actions[movingPl]!=AC_READY){
        actions[movingPl]=AC_READY;
        movingPl = nextPlr(movingPl);
      }
    }
    //когда есть аллины и заключительный круг, то раздаются все карты
    if(nextround&&allin){
        if(this.oCardsNum<5)
          pr.gs.movePrikup(5);
        sborBanka();
        round=RD_SHOWDOWN;
    }
    // The preflop ends when the turn reached the big blind; betting restarts after the dealer.
    if (beginflop&&round==RD_PREFLOP) { //пробежали круг до флопа меняем раунд
      pr.gs.movePrikup(3);
      round=RD_FLOP;
      movingPl = nextPlr(dealer);
      nextround=false;
      beginflop=false;
    }
    else if(nextround&&!pr.gs.ocardmoving&&!pr.gs.ocardmoving){
      sborBanka();
      if (round==RD_FLOP) {//кучу на Банк
        pr.gs.movePrikup(4);
        round=RD_TURN;
      }else if (round==RD_TURN) {
        pr.gs.movePrikup(5);
        round=RD_RIVER;
      }else if (round==RD_RIVER) {
        round=RD_SHOWDOWN;
      }
      // The user's recorded action is reset for the new street.
      actions[playerI]=AC_READY;
    }
  }
  
  /**
   * Mirror of nextPl: the previous occupied, unfolded seat, wrapping from 0 to 4.
   */
  public int prevPl(int fm){
    if (plActiveNum > 1) {
      do {
        if (--fm < 0) fm = plNum-1;
      }while(pState[fm] == PS1_EMPTY||pFold[fm]);
    }
    return fm;
  }
  
  
  /**
   * Network client step that applies at most one packet from pr.ld.getCmd per call. A packet
   * starts with a command byte and a 4-byte sequence int at offset 1, and ends with a 4-byte
   * checksum equal to sum(data, 4). Most commands ignore a packet that fails the checksum or
   * repeats the last accepted sequence in pr.ld.history, and set pr.gs.stest to "#". Any
   * exception, such as a packet too short for its offsets, is printed and ends the step.
   */
  public void processCommand() { /*основная функция сетевой игры*/
    // No packet is read while a key press is pending.
    if(pr.gs.keycode!=0)return;
    try{
    byte data[] = pr.ld.getCmd();
    if (data != null) {
    System.out.println("After getCmd("+userName+"): "+data[0]);
     switch (data[0]) {
        // Seat join: seat at byte 5, money int at 6, table state at 10, dealer at 11, fold flag at
        // 13, avatar at 14. The nick starts at byte 15, and the country starts one byte past the
        // nick's characters. The joining seat then waits for a blind. A rejected join leaves stest
        // unchanged.
        case CMD_JOIN: { /*Принятие*/ 
          System.out.println("Join ("+userName+")");
          if (sum(data, 4) != pr.ld.readInt(data, data.length - 4)) {
            return; /*пакет не надежный*/
          }
          if (pr.ld.history != pr.ld.readInt(data, 1)) {
            pr.ld.history = pr.ld.readInt(data, 1);
          }
          else return;
          byte id=data[5];//new player to join_id
          if (!isPlayer(id)) return;
          money[id]=pr.ld.readInt(data, 6);
          tableState=data[10];//TS_GAME or other
          dealer=data[11];
          if (data[13] == 0) {
            pFold[id]=false;
          }
          else{
            pFold[id]=true;
          }
          avatar[id]=data[14];
          nick[id]=pr.ld.readString(data, 15);
          country[id]=pr.ld.readString(data, 15 + 1 + nick[id].length());
          pState[id]=PS1_WAITBLIND;
          pCardsNum[id]=0;
          plActiveNum=activePlayerNum();
          break;
        }
        // Byte 5 names the seat to act. scanmove opens the local move check after the switch only
        // when that seat is this client.
        case CMD_CANMOVE:{
          if (sum(data, 4) != pr.ld.readInt(data, data.length - 4)) {
            pr.gs.stest="#";
            return;
          }
          if (pr.ld.history == pr.ld.readInt(data, 1)) {
            pr.gs.stest="#";
            return;
          }
          pr.gs.stest="";
          pr.ld.history = pr.ld.readInt(data, 1);
          movingPl = data[5];
          if(playerI==movingPl){
            scanmove=true;
          }
          break;
        }
        // Blind posting: small-blind seat at byte 5 with money at 6 and bet at 10; big-blind seat
        // at 11 with money at 12 and bet at 16; first to act at 18. Then two bytes per seat
        // (state, fold flag) run from byte 19 to byte 28.
        case CMD_POSTBL: { /*Раздача позиций и денег*/ 
          if (sum(data, 4) != pr.ld.readInt(data, data.length - 4)) {
            pr.gs.stest="#";
            return;/*Принимаем инфу если она надежная*/
          }
          if (pr.ld.history == pr.ld.readInt(data, 1)) {
            pr.gs.stest="#";
            return;
          }
          pr.gs.stest="";
          tableState=TS_GAME;
          pr.ld.history = pr.ld.readInt(data, 1);
          if (!isPlayer(data[5]) || !isPlayer(data[11])) return;
          movingPl = data[5];
          money[movingPl] = pr.ld.readInt(data, 6);
          bet[movingPl] = data[10];
          movingPl = data[11];
          money[movingPl] = pr.ld.readInt(data, 12);
          bet[movingPl] = data[16];
          roundPl = data[17];
          movingPl = data[18];
          for (int i = 0; i < plNum; i++) {
            pState[i] = data[19 + (i<<1)];
            if (data[20 + (i<<1)] == 0) {
              pFold[i] = false;
            }
            else {
              pFold[i] = true;
            }
          }
          // The first mover is taken as the seat that closes the preflop, replacing the byte 17
          // value read above.
          roundPl=movingPl;/*фиксируем старшего игрока*/
          pr.gs.dealToPl=nextPl(movingPl);
          round=RD_PREFLOP;
          scanmove = false;
          break;
        }
        // Another seat's action: seat at byte 5, money and street-bet ints at 6 and 10, byte 14
        // into bet0, call-amount int at 15, next mover at 19, closing seat at 20, all-in flag at
        // 21. The announcement shows the seat's total street bet, not the increment.
        case CMD_FOLD: case CMD_CALL: case CMD_RAISE: case CMD_ALLIN: { /*Action*/
          if (sum(data, 4) != pr.ld.readInt(data, data.length - 4)) {
            pr.gs.stest="#";
            return;
          }
          if (pr.ld.history == pr.ld.readInt(data, 1)) {
            pr.gs.stest="#";
            return;
          }
          pr.gs.stest="";
          if(data[0]==CMD_FOLD)action = AC_FOLD;
          else if(data[0]==CMD_CALL) action = AC_CALL;
          else if(data[0]==CMD_RAISE) action = AC_RAISE;
          else if(data[0]==CMD_ALLIN) action = AC_ALLIN;
          pr.ld.history = pr.ld.readInt(data, 1);
          if (!isPlayer(data[5])) return;
          movingPl = data[5];
          money[movingPl] = pr.ld.readInt(data, 6);
          bet[movingPl] = pr.ld.readInt(data, 10);
          bet0= data[14];//dsum
          lastBet=pr.ld.readInt(data, 15);
          pr.gs.playerTalk(movingPl,action,bet[movingPl]);
          if(action==AC_FOLD)pr.gs.moveFold(movingPl);
          movingPl = data[19];
          roundPl = data[20];//set allin pos
          if(data[21] == 0){
            allin=false;
          }
          else{
            allin=true;
          }
          plTimeLimit=0;
          break;
        }
        // The seat at byte 5 leaves and is emptied. Bank comes from the int at 6 and table state
        // from byte 10. If the seat is this client's, the game ends.
        case CMD_LEAVE: {/*Игрок покинул стол*/ 
          if (sum(data, 4) != pr.ld.readInt(data, data.length - 4)) {
            pr.gs.stest="#";
            return;
          }
          if (pr.ld.history == pr.ld.readInt(data, 1)) {
            pr.gs.stest="#";
            return;
          }
          pr.gs.stest="";
          System.out.println("Leave Table");
          pr.ld.history = pr.ld.readInt(data, 1);
          byte id = data[5];//id player leave
          if (!isPlayer(id)) return;
          nick[id] = "";
          country[id] = "";
          money[id] = 0;
          bet[id] = 0;
          pState[id] =PS1_EMPTY;
          Bank = pr.ld.readInt(data,6);
          tableState=data[10];
          plActiveNum=activePlayerNum();
          if(id==playerI){
            pr.gs.gameOver();
            break;
          }
          break;
        }
        // New hand: dealer at byte 5, first mover at 6, board codes at 7..11, and two hole codes
        // per seat from 12. Codes are masked with 0xff because codes above 127 arrive negative; an
        // ace code of 144 arrives as byte -112.
        case CMD_CARDS: { /*Раздача карт*/ 
          if (sum(data, 4) != pr.ld.readInt(data, data.length - 4)) {
            pr.gs.stest="#";
            return;
          }
          if (pr.ld.history == pr.ld.readInt(data, 1)) {
            pr.gs.stest="#";
            return;
          }
          pr.gs.stest="";
          System.out.println("Get Cards");
          pr.ld.history = pr.ld.readInt(data, 1);
          dealer = data[5];
          movingPl = data[6];
          pr.gs.dealToPl=nextPl(movingPl);
          System.out.println("("+userName+"): "+ dealer + " " + movingPl);
          
          for (int i = 0; i < 5; i++) {//general cards
            oCards[i] =data[7+i]&0xff;
          }
          for (int i= 0; i < plNum; i++) {
            pCards[i][0] =data[12 +(i<<1)]&0xff;
            pCards[i][1] =data[12 +(i<<1)+ 1]&0xff;
          }
          lastBet=smallBet;
          oCardsNum = 0;
          Bank = 0;/* Обнуление банка*/
          allin = false;
          scanmove = false;
          sum=0; beginflop=false;
          deal();
          plTimeLimit = 0;
          break;
        }
        // Reveal: seat at byte 5, its score int at 6, next mover at byte 10.
        case CMD_OPEN: {/*Открытие карт игрока*/ 
            if (sum(data, 4) != pr.ld.readInt(data, data.length - 4)) {
              pr.gs.stest="#";
              return;
            }
          if (pr.ld.history == pr.ld.readInt(data, 1)) {
            pr.gs.stest="#";
            return;
          }
          pr.gs.stest="";
          System.out.println("Open Cards");
          pr.ld.history = pr.ld.readInt(data, 1);
          if (!isPlayer(data[5])) return;
          movingPl = data[5];
          pr.gs.show(movingPl);
          int c=pr.ld.readInt(data, 6);
          pr.gs.playerTalk(movingPl,AC_SHOW,c);
          movingPl = data[10];
          break;
        }
        // Winner at byte 5 and its score at 6, then each seat's stack as a 4-byte int from 10 to
        // 29. Stacks are taken as sent, and bets and Bank are zeroed.
        case CMD_WIN: { /*Победитель*/ 
          if (sum(data, 4) != pr.ld.readInt(data, data.length - 4)) {
            pr.gs.stest="#";
            return;
          }
          if (pr.ld.history == pr.ld.readInt(data, 1)) {
            pr.gs.stest="#";
            return;
          }
          pr.gs.stest="";
          try {
          System.out.println("Win player");
          pr.ld.history = pr.ld.readInt(data, 1);
          if (!isPlayer(data[5])) return;
          movingPl = data[5];
          winPlayer = movingPl;
          winComb=pr.ld.readInt(data, 6);
          for (int i = 0; i < plNum; i++) {
            money[i] = pr.ld.readInt(data, 10 + (i<<2));
            bet[i] = 0;
          }
          Bank = 0;
          pr.gs.folddx=0;
          if(activePlayerNum()>1){
              pr.gs.show(winPlayer);
              pr.gs.playerTalk(winPlayer,AC_SHOW,winComb);
          }
          pr.gs.movingwin = true;
          round=RD_SHOWDOWN1;
          if (winPlayer == playerI) {
            if (pr.gs.sound) {
              try {
                pr.gs.melody = null;
                pr.gs.cardsSnd = null;
                pr.gs.loseSnd = null;
                InputStream is = getClass().getResourceAsStream("/win.mid");
                pr.gs.winSnd = Manager.createPlayer(is, "audio/midi");
                pr.gs.winSnd.prefetch();
                pr.gs.winSnd.start();
              }
              catch (Exception e) {}
            }
            if (pr.gs.vibration) {
              try {
                Display.getDisplay(pr).vibrate(1000);
              }
              catch (Exception e) {}
            }
          }
          else {
            if (pr.gs.sound) {
              try {
                pr.gs.melody = null;
                pr.gs.cardsSnd = null;
                pr.gs.winSnd = null;
                InputStream is = getClass().getResourceAsStream("/lose.mid");
                pr.gs.loseSnd = Manager.createPlayer(is, "audio/midi");
                pr.gs.loseSnd.prefetch();
                pr.gs.loseSnd.start();
              }
              catch (Exception e) {}
            }
          }
          } catch(Exception e){System.out.println(e.toString());}
          break;
        }
        // End of street: Bank is set from the int at 5 and street bets are zeroed.
        case CMD_BANK: {/*Сбор банка*/ 
          if (sum(data, 4) != pr.ld.readInt(data, data.length - 4)) {pr.gs.stest="#";return;}
          if (pr.ld.history == pr.ld.readInt(data, 1)) {pr.gs.stest="#";return;}
          pr.gs.stest="";
          System.out.println("Sbor banka");
          pr.ld.history = pr.ld.readInt(data, 1);
          Bank = pr.ld.readInt(data, 5);
          for (int i = 0; i < plNum; i++)bet[i] = 0;
          break;
        }
        // Board reveal: byte 5 is the number of board cards to show, then round, mover and closing
        // seat, then the call-amount int at 9. Clearing plTimeLimit lets the user's timer be armed
        // fresh.
        case CMD_PRIKUP: {/*Прикуп*/ 
          if (sum(data, 4) != pr.ld.readInt(data, data.length - 4)) {pr.gs.stest="#";return;}
          if (pr.ld.history == pr.ld.readInt(data, 1)) {pr.gs.stest="#";return;}
          pr.gs.stest="";
          System.out.println("("+userName+") scanmove: "+scanmove);
          pr.ld.history = pr.ld.readInt(data, 1);
          pr.gs.movePrikup(data[5]);//кол-во
          round=data[6];
          movingPl= data[7];
          roundPl = data[8];
          lastBet=pr.ld.readInt(data, 9);
          plTimeLimit=0;
          break;
        }
        // Table reset between hands: state from byte 5, every card hidden except this client's,
        // round back to RD_DEAL.
        case CMD_CLEAR: {/*Сброс стола*/
          if (sum(data, 4) != pr.ld.readInt(data, data.length - 4)) {pr.gs.stest="#";return;}
          if (pr.ld.history == pr.ld.readInt(data, 1)) {pr.gs.stest="#";return;}
          pr.gs.stest="";
          tableState=TS_EMPTY;//общее состояние стола
          pr.ld.history = pr.ld.readInt(data, 1);//reset
          tableState=data[5];//TS_EMPTY or other
          for (int i = 0; i < plNum; i++) {
            pCardsNum[i] = 0;
            pFold[i] = false;
            pCover[i][0] = true;
            pCover[i][1] = true;
          }
          pCover[playerI][0] = false;
          pCover[playerI][1] = false;
          oCardsNum = 0;
          allin = false;scanmove = false;
          round=RD_DEAL;
          break;
        }
        // Returns before the move check below, so canmove is left as it was.
        case CMD_EMPTY: {
          return;
        }
      }
      // After an accepted packet, the local move opens only when it is this client's seat, no deal
      // or board animation runs, two or more seats are live, the hand is before showdown and the
      // server has granted the move. The timer is armed once per turn; otherwise input is closed.
      if (movingPl == playerI&&!pr.gs.cardmoving&&!pr.gs.ocardmoving&&activePlayerNum()>1&&round<RD_SHOWDOWN&&scanmove) {
        //юзер ходит
        if(plTimeLimit==0&&round<RD_SHOWDOWN&&round!=RD_DEAL){
          pr.gs.canmove=true;
          plTimeLimit=plTimeLimitMax;
          pr.gs.keystate=GameScreen.KS_GAME;
        }
      }
      else{
        pr.gs.canmove = false;
      }
    }
    }catch(Exception e){System.out.println(e.toString());}
  }

  /**
   * Chooses and applies one robot action for movingPl from its cards and the round, stores it in
   * actions[] and announces it. It does not advance movingPl. bet0 carries the amount put in, or
   * -1 for an all-in.
   */
  public void rbAction(){
    action=AC_CALL;
    bet0=lastBet;
    switch (round) {
      case RD_PREFLOP:
        int c1 = pCards[movingPl][0];
        int c2 = pCards[movingPl][1];
        int x1 = c1 / 10;
        int x2 = c2 / 10;
        int y1 = c1 % 10;
        int y2 = c2 % 10;
        // x1 becomes the lower rank and x2 the higher; y1 and y2 are the suits.
        if (x1 > x2) {
          x1 = x2;
          x2 = c1 / 10;
        }
        // Raise with a pair of jacks or better, or suited cards topped by a jack or better; the
        // raise is 50 only when both ranks are kings or aces. Call with a pair of eights or
        // better, suited cards with a ten or higher, adjacent ranks, or an ace with a jack or
        // better. Otherwise fold while others are live. An unsuited 7 and 8 are adjacent ranks, so
        // the robot calls.
        if ((x1 == x2 && x2 > 10) || (y1 == y2 && x2 >= 11)) {
          action=AC_RAISE;
          if(x1>=13)
            bet0=50;
          else
            bet0 = bigBet;
        }
        else if ((x1 == x2 && x2 > 7)|| (y1 == y2 && x2 >= 10)
                 || x2 == x1+1 || (x2 == 14 && x1 >= 11)) {
          action=AC_CALL;
          bet0=lastBet;
        }
        else if (activePlayerNum() > 1) {
          action=AC_FOLD;
        }
        else {
          action=AC_CALL;
          bet0=lastBet;
        }
        break;
      // Flop thresholds on the category: full house or better raises 100, any straight or flush
      // raises 50, and two pairs or trips raise bigBet. Trips (300) sit below CD_KST (301), so
      // they only raise bigBet.
      case RD_FLOP:
        this.checkComb(movingPl,false);
        if(comb>=CD_32){
          action=AC_RAISE;
          bet0=100;
        }
        else if (comb>=CD_KST) {
          action=AC_RAISE;
          bet0=50;
        }
        else if (comb>=CD_22) {
          action=AC_RAISE;
          bet0=bigBet;
        }
        else {//пара или меньше.
          action=AC_CALL;
          bet0=lastBet;
        }
        break;
      case RD_TURN: case RD_RIVER:
        this.checkComb(movingPl,false);
        // Quads or any straight flush push all in. lastBet is set to the stack here, before the
        // bank is collected below.
        if(comb>=CD_4){
          action=AC_ALLIN;
          bet0 = -1;
          lastBet=money[movingPl];
        }
        else if(comb>=CD_32){
          action=AC_RAISE;
          bet0=100;
        }
        else if (comb>=CD_KST) {//сет фл стр чо хошь
          action=AC_RAISE;
          bet0=50;
        }
        else if (comb>=CD_22) {//2P
          action=AC_RAISE;
          bet0=bigBet;
        }
        else if (comb>=CD_2) {//1P
          action=AC_CALL;
          bet0=lastBet;
        }
        else {
          if (activePlayerNum() > 1) {
            action=AC_FOLD;
          }
          else {
            action=AC_CALL;
            bet0=lastBet;
          }
        }
        break;
    }
    // An all-in first moves this street's bets into Bank.
    if(action==AC_ALLIN){
       sborBanka();
    }
    // A raise that wouldn't exceed the call amount is downgraded to a call, for example a bigBet
    // raise of 20 facing lastBet 20.
    if(action==AC_RAISE&&bet0<=lastBet){
      action=AC_CALL;
      bet0=lastBet;
    }
    //обновим защиту на сумму бота аналог системе pl
    if(allin){
      if(action!=AC_FOLD){
        action=AC_CALL;
        if(money[movingPl]<lastBet){
          bet[movingPl]+=money[movingPl];
          bet0=money[movingPl];
          money[movingPl]=0;
        }
        else{
          bet[movingPl]+=lastBet;
          bet0=lastBet;
          money[movingPl]-=lastBet;
        }
      }
    }
    else if(bet0==-1){//аллин(ставят все)
      lastBet=money[movingPl];
      bet[movingPl]+=money[movingPl];
      money[movingPl]=0;
      allin=true;
    }
    else if(action==AC_RAISE){
      // A raise larger than the stack turns into an all-in of what is left.
      if(money[movingPl]<bet0){//аллин потому, что долг больше денег
        action=AC_ALLIN;
        bet[movingPl]+=money[movingPl];
        money[movingPl]=0;
        bet0=-1;
        allin=true;
      }
      else{
        action=AC_RAISE;
        bet[movingPl]+=bet0;
        money[movingPl]-=bet0;
        lastBet=bet0;
      }
    }
    else if(action==AC_CALL){
      // A call larger than the stack turns into an all-in of what is left.
      if(money[movingPl]<lastBet){//аллин потому, что долг больше денег
        action=AC_ALLIN;
        bet[movingPl]+=money[movingPl];
        money[movingPl]=0;
        bet0=-1;
        allin=true;
      }
      else{
        action=AC_CALL;
        bet[movingPl]+=lastBet;
        money[movingPl]-=lastBet;
        bet0=lastBet;
      }
    }
    if(action==AC_FOLD)pFold[movingPl]=true;
    actions[movingPl]=action;
    pr.gs.playerTalk(movingPl,actions[movingPl],bet0);
    if(action==AC_FOLD)pr.gs.moveFold(movingPl);
  }
  
  /**
   * Moves each occupied seat's street bet into Bank and zeroes it; empty seats are skipped.
   */
  public void sborBanka(){
    for(int i=0;i<plNum;i++){
      if(pState[i]!=PS1_EMPTY){
        Bank += bet[i];
        bet[i]=0;
      }
    }
  }

  /**
   * Fills seat id with the given kind, names and avatar, and gives it a fresh 1000-chip stack.
   */
  public void  sit(int id, int state_, String nick, String country, int avatar){
    pState[id] = state_;
    this.nick[id]= nick;
    this.country[id] = country;
    money[id] = 1000;
    this.avatar[id]= avatar;
    bet[id] = 0;
  }
  
  /**
   * Starts a local game. The user takes seat 0 under the configured name and avatar, or under a
   * default name from pr.st with avatar 0 when no name is set, and robots fill seats 1..4. Then
   * the first hand is dealt and network mode is switched off.
   */
  public void start() {
    pr.gs.keystate=GameScreen.KS_GAME;
    plTimeLimit=0;
    System.out.println("####Start");
    String name=userName;
    int avatar=userAvatar;
    if(name.length()==0){
      name=pr.st.get("Player");
      avatar =0;
    }
    sit(0, PS_PLAYER, name, userCountry,avatar);
    playerI = 0;
    int rb=0;
    //заполнение роботами компьютера - разные аватаки
    for (int i = 1; i < plNum; i++) {
      if(rb==avatar)
        rb++;
      sit(i, PS_ROBOT, rbnames[rb], "", rb);
      rb++;
    }
    this.DealCards(); 
    pr.ld.network = false;
    pr.ld.tableid=0;
    pr.gs.mode=GameScreen.MD_GAME;
    tableState=TS_GAME;
  }

  /**
   * Checks seat bytes from packets before they are used as array indices.
   */
  private boolean isPlayer(int i) {
    return i >= 0 && i < plNum;
  }

  /**
   * Adds the first b.length-offset bytes as unsigned values (b[i]&255), so with offset 4 the
   * trailing 4-byte checksum is left out; bytes {1,-1} sum to 1+255 = 256.
   */
  public int sum(byte[] b, int offset) { /*Контрольная сумма*/
    int res = 0;
    for (int i = 0; i < (b.length - offset); i++) {
      res += b[i] & 255;
    }
    return res;
  }
  
  /**
   * Pays out the hand to winPl and starts the win animation. After an all-in, each seat's street
   * bet above the winner's is returned first, so the winner collects only what it matched: with
   * the winner at 30 and a rival at 80, 50 goes back and 30 stays. Then the remaining bets go to
   * Bank and Bank goes to the winner.
   */
  public void winPlayer(int winPl){
    System.out.println("WIN PLAYER:"+winPl);
    movingPl=winPl;
    winPlayer = winPl;
    if(allin){//если ALLIN то только тем, на кого не хватает!!!
      for (int i = 0; i < plNum; i++) {
        if (pState[i] != PS1_EMPTY&&bet[i] > bet[winPlayer]) {
          money[i] += bet[i] - bet[winPlayer];
          bet[i] = bet[winPlayer];
        }
      }
    }else{//если не ALLIN то просто сбор в карман!
      money[winPl] += Bank;
      Bank = 0;
    }
    sborBanka();
    money[winPlayer] += Bank;
    Bank = 0;
    pr.gs.folddx=0;
    // Cards are shown only when the hand was contested; after everyone else folds they stay
    // hidden.
    if(activePlayerNum()>1){
      pr.gs.show(winPl);
      pr.gs.playerTalk(winPl,AC_SHOW,winComb);      
    }
    pr.gs.movingwin = true;
    round=RD_SHOWDOWN1;
    // The win sound and vibration play only when the local user won.
    if (winPl == playerI) {
      if (pr.gs.sound) {
        try {
          pr.gs.melody = null;
          pr.gs.cardsSnd = null;
          pr.gs.loseSnd = null;
          InputStream is = getClass().getResourceAsStream("/win.mid");
          pr.gs.winSnd = Manager.createPlayer(is, "audio/midi");
          pr.gs.winSnd.prefetch();
          pr.gs.winSnd.start();
        }
        catch (Exception e) {}
      }
      if (pr.gs.vibration) {
        try {
          Display.getDisplay(pr).vibrate(1000);
        }
        catch (Exception e) {}
      }
    }
    else {
      // The lose sound plays only if the user was still in the hand.
      if (!pFold[playerI]&&pr.gs.sound) {
        try {
          pr.gs.melody = null;
          pr.gs.cardsSnd = null;
          pr.gs.winSnd = null;
          InputStream is = getClass().getResourceAsStream("/lose.mid");
          pr.gs.loseSnd = Manager.createPlayer(is, "audio/midi");
          pr.gs.loseSnd.prefetch();
          pr.gs.loseSnd.start();
        }
        catch (Exception e) {}
      }
    }
  }
}
