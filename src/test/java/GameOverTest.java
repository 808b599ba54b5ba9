/*
 * Plays a Training hand by always folding, then takes chips away so the game must end. Each test
 * waits through the screens that follow and back to the menu.
 */
import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.Test;

public class GameOverTest {
  static Poker pr;

  @BeforeClass
  public static void start() throws Exception {
    pr = Phone.start();
  }

  /* starts a Training game and waits for the end of its first hand */
  static void handEnds() throws Exception {
    Phone.open(pr, 1);
    Phone.open(pr, 0);
    assertEquals(GameScreen.MD_GAME, pr.gs.mode);
    Phone.waitFor("the end of the hand", () -> {
      // Presses LEFT only when the player may move and no key is pending, so the player folds
      // every turn until a hand is won.
      if (pr.gs.canmove && pr.gs.keycode == 0) pr.gs.keyPressed(Phone.LEFT);
      return pr.gs.movingwin;
    });
  }

  @Test
  public void playerWithoutMoneyGetsGameOverThenTheMenu() throws Exception {
    handEnds();
    // Money just under beginMoney after the hand is what the test expects to end the game with the
    // game over screen.
    pr.gm.money[0] = Game.beginMoney - 1;
    Phone.waitFor("game over", () -> pr.gs.mode == GameScreen.MD_GAMEOVER);
    Phone.waitFor("the menu", () -> pr.gs.mode == GameScreen.MD_MENU);
    // menui0 of 1 leaves Continue out of the menu once the game is over.
    assertEquals("New Game, no Continue", 1, pr.gs.menui0);
  }

  @Test
  public void robotsOutShowTheLogoThenTheMenu() throws Exception {
    handEnds();
    // With every robot at zero the game ends through the logo instead of the game over screen.
    for (int i = 1; i < Game.plNum; i++) pr.gm.money[i] = 0;
    Phone.waitFor("the logo", () -> pr.gs.mode == GameScreen.MD_LOGO);
    Phone.waitFor("the menu", () -> pr.gs.mode == GameScreen.MD_MENU);
    assertEquals(1, pr.gs.menui0);
  }
}
