public class GameThread implements Runnable {
  public static final int pause = 3000; //ms the cover and game over screens stay
  public Poker pr;
  public int Cnt;      //frame of the menu animation
  public int secCnt;   //frame in the second, 0 once a second
  public int circletime = 100; //ms a frame
  public long logotime; //when the cover or game over screen began
  public boolean running = true;

  public GameThread(Poker pr) {
    this.pr = pr;
  }

  public void run() {
    while (running) {
      long t = System.currentTimeMillis();
      try {
        frame();
      } catch (Exception e) { System.out.println(e.toString()); }
      Cnt = (Cnt + 1) % GameScreen.animenu.length;
      if (++secCnt >= 1000 / circletime) secCnt = 0;
      t = circletime - (System.currentTimeMillis() - t);
      try { Thread.sleep(t > 0 ? t : 1); } catch (InterruptedException e) {}
    }
  }

  public void frame() {
    GameScreen gs = pr.gs;
    if (pr.ca == 4) {
      pr.ca = 0;
      pr.register();
    }
    else if (pr.ca == 3) {
      pr.ca = 0;
      pr.ld.joinTable();
    }
    boolean key = gs.keycode != 0;
    gs.keymove();
    switch (gs.mode) {
      case GameScreen.MD_LOGO:
        gs.drawLogo();
        if (gs.logoy > 0) gs.logoy = Math.max(0, gs.logoy - 10);
        else gs.drawCover();
        break;
      case GameScreen.MD_COVER:
        if (key || System.currentTimeMillis() - logotime > pause) gs.setMenu();
        break;
      case GameScreen.MD_MENU:
        gs.drawMenu();
        break;
      case GameScreen.MD_GAME:
        gs.move();
        try {
          gs.postmove();
        } catch (Exception e) {} //no one moves while a network table waits
        gs.draw();
        break;
      case GameScreen.MD_HELP:
        gs.drawHelp();
        break;
      case GameScreen.MD_HISCORES:
        gs.drawHiScores();
        break;
      case GameScreen.MD_GAMEOVER:
        gs.drawGameOver();
        if (System.currentTimeMillis() - logotime > pause) gs.setMenu();
        break;
      case GameScreen.MD_AVATARS:
        gs.drawAvatars();
        break;
    }
  }
}
