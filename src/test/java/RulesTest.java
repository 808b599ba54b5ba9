/*
 * Calls Game's hand ranking, betting, robot and payout methods directly on the running MIDlet's
 * Game while the menu is shown. Each test first sets the seats, cards and bets it needs. A card is
 * written as its rank times ten plus its suit, so 141 is an ace and 92 a nine. checkComb returns a
 * value whose millions give the hand's category, and larger values win.
 */
import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.Test;

/* The rules the Training game rests on, run in the MIDlet while it shows its menu. */
public class RulesTest {
  static Poker pr;
  static Game gm;

  @BeforeClass
  public static void start() throws Exception {
    pr = Phone.start();
    gm = pr.gm;
  }

  /* player pl holds the first two cards, the table the rest; the hand's value */
  static int comb(int pl, int... c) {
    // Fills the board to the given length, so fewer than seven cards gives an earlier round.
    gm.pCards[pl][0] = c[0];
    gm.pCards[pl][1] = c[1];
    gm.oCardsNum = c.length - 2;
    for (int i = 2; i < c.length; i++) gm.oCards[i - 2] = c[i];
    return gm.checkComb(pl, true);
  }

  /* a hand of five players, all in, player 0 to move */
  static void table(int lastBet) {
    // Five seats of 1000 each, player 0 human and the rest robots, with no bets and no folds.
    for (int i = 0; i < Game.plNum; i++) {
      gm.pState[i] = i == 0 ? Game.PS_PLAYER : Game.PS_ROBOT;
      gm.pFold[i] = false;
      gm.money[i] = 1000;
      gm.bet[i] = 0;
    }
    gm.plActiveNum = Game.plNum;
    gm.playerI = gm.movingPl = 0;
    // roundPl and lastBet set up a round still in progress, so an action passes the turn instead
    // of ending the round.
    gm.roundPl = 4;
    gm.lastBet = lastBet;
    gm.allin = false;
    gm.Bank = 0;
  }

  @Test
  public void sampleHandsAreRecognised() {
    for (int h = 0; h < Strings.hands.length; h++) {
      comb(0, Strings.hands[h]);
      assertEquals(Strings.handsstr[0][h], gm.textRank);
    }
  }

  @Test
  public void sevenCardsTakeTheBestFiveAndTheWheelIsAStraight() {
    comb(0, 141, 131, 121, 111, 101, 92, 93);
    assertEquals("Royal Flush", gm.textRank);
    comb(0, 141, 142, 143, 92, 93, 94, 54);
    assertEquals("Full House", gm.textRank);
    // A-2-3-4-5 counts as a straight, and the six-high run 2 to 6 must score above it.
    int wheel = comb(0, 142, 21, 33, 42, 54, 91, 133);
    assertEquals("Straight", gm.textRank);
    int six = comb(0, 62, 21, 33, 42, 54, 91, 133);
    assertEquals("Straight", gm.textRank);
    assertTrue(six > wheel);
  }

  @Test
  public void straightsBesideAnAceAndADeuceAreFoundAndRankedByTheirTopCard() {
    // Ace and deuce with 5-6-7-8-9 make a straight to the nine.
    assertEquals(Game.CD_ST, comb(0, 142, 21, 53, 64, 72, 83, 91) / 1000000);
    // A-K-Q and 2-3 do not join across the ace, so the hand is only a high card.
    comb(0, 142, 131, 123, 21, 33, 74, 91);
    assertEquals("an ace-high run and a deuce-high run are no straight", "High Card", gm.textRank);
    int nine = comb(1, 92, 21, 53, 64, 72, 83, 131);
    // The cards 4-5-6-7-8 give an eight-high straight, which scores below the nine-high one.
    int eight = comb(2, 141, 42, 53, 64, 72, 83, 131);
    assertEquals("Straight", gm.textRank);
    assertTrue(nine > eight);
  }

  @Test
  public void aFlushBesideAStraightIsNoStraightFlush() {
    comb(0, 141, 91, 81, 71, 61, 51, 132);
    assertEquals("Straight Flush", gm.textRank);
    // The ace is in suit 2, so A-2-3-4-5 is a straight and 2-3-4-5-9 of suit 1 a flush, but not
    // both in the same five cards.
    comb(0, 142, 21, 31, 41, 51, 91, 132);
    assertEquals("Flush", gm.textRank);
    comb(0, 141, 22, 31, 41, 51, 61, 132);
    assertEquals("Flush", gm.textRank);
    assertEquals(Game.CD_SF, comb(0, 141, 22, 51, 61, 71, 81, 91) / 1000000);
    // The wheel, A-2-3-4-5, in one suit falls into its own category, CD_KSF.
    assertEquals(Game.CD_KSF, comb(0, 141, 21, 31, 41, 51, 132, 93) / 1000000);
  }

  @Test
  public void aHigherHandOfTheSameKindWins() {
    int kings = comb(1, 131, 132, 21, 43, 64, 82, 104);
    int nines = comb(2, 91, 92, 21, 43, 64, 82, 104);
    assertEquals("One Pair", gm.textRank);
    assertTrue(kings > nines);
    int aceHigh = comb(1, 141, 72, 21, 43, 64, 82, 113);
    int kingHigh = comb(2, 131, 72, 21, 43, 64, 82, 113);
    assertEquals("High Card", gm.textRank);
    assertTrue(aceHigh > kingHigh);
  }

  @Test
  public void playerCallsRaisesAndGoesAllIn() {
    table(20);
    gm.plAction(Game.AC_CALL, 20);
    assertEquals(980, gm.money[0]);
    assertEquals(20, gm.bet[0]);
    assertEquals(1, gm.movingPl);

    table(20);
    gm.plAction(Game.AC_RAISE, 50);
    assertEquals(950, gm.money[0]);
    assertEquals(50, gm.bet[0]);
    assertEquals(50, gm.lastBet);

    table(20);
    gm.plAction(Game.AC_ALLIN, 1000);
    assertEquals(0, gm.money[0]);
    assertEquals(1000, gm.bet[0]);
    assertTrue(gm.allin);

    table(20);
    gm.money[0] = 10;
    // Calling 20 with only 10 left bets the 10 and marks an all-in.
    gm.plAction(Game.AC_CALL, 20);
    assertEquals("a call he can't pay puts all he has in", 0, gm.money[0]);
    assertEquals(10, gm.bet[0]);
    assertTrue(gm.allin);
  }

  @Test
  public void robotsRaiseStrongHandsAndFoldWeakOnes() {
    table(10);
    gm.round = Game.RD_PREFLOP;
    gm.movingPl = 1;
    // A pair of aces before the flop makes the robot raise: 50 against a last bet of 10, so it
    // keeps 950.
    gm.pCards[1][0] = 141;
    gm.pCards[1][1] = 142;
    gm.rbAction();
    assertEquals(Game.AC_RAISE, gm.action);
    assertEquals(950, gm.money[1]);
    assertEquals(50, gm.lastBet);

    gm.movingPl = 2;
    // A deuce and a seven make it fold and keep all its money.
    gm.pCards[2][0] = 21;
    gm.pCards[2][1] = 72;
    gm.rbAction();
    assertEquals(Game.AC_FOLD, gm.action);
    assertTrue(gm.pFold[2]);
    assertEquals(1000, gm.money[2]);
  }

  @Test
  public void theWinnerTakesTheBank() {
    table(20);
    // The bank of 100 plus the two bets of 20 goes to player 2: 980 + 140 = 1120, with the bank
    // and bets cleared and the round moved to the first showdown step.
    gm.Bank = 100;
    gm.bet[1] = 20;
    gm.bet[2] = 20;
    gm.money[1] = 980;
    gm.money[2] = 980;
    gm.winPlayer(2);
    assertEquals(1120, gm.money[2]);
    assertEquals(0, gm.Bank);
    assertEquals(0, gm.bet[1] + gm.bet[2]);
    assertEquals(Game.RD_SHOWDOWN1, gm.round);
  }
}
