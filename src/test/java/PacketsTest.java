/*
 * Feeds hand-made server packets straight into processCommand through a Loader whose getCmd pops
 * them from a queue, with network on. No server is needed, and each test sets the history number
 * itself to avoid clashing with the others.
 */
import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.Test;

/* How processCommand takes the server's packets, fed to it in place of the server's answers. */
public class PacketsTest {
  static Poker pr;
  static Game gm;
  static Vector<byte[]> queue = new Vector<>();

  @BeforeClass
  public static void start() throws Exception {
    pr = Phone.start();
    gm = pr.gm;
    // Only getCmd is replaced, so everything else in Loader behaves as usual.
    pr.ld = new Loader(pr) {
      public byte[] getCmd() {
        return queue.isEmpty() ? null : queue.remove(0);
      }
    };
    pr.ld.network = true;
  }

  /* a command, its history number, its fields (ints as four bytes when marked by int[]) and the checksum */
  static byte[] packet(int cmd, int history, Object... fields) {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    out.write(cmd);
    writeInt(out, history);
    for (Object f : fields) {
      // An int[] of one element marks a four-byte field, and any plain Integer is written as a
      // single byte.
      if (f instanceof int[]) writeInt(out, ((int[]) f)[0]);
      else out.write((Integer) f);
    }
    int sum = 0;
    for (byte b : out.toByteArray()) sum += b & 255;
    writeInt(out, sum);
    return out.toByteArray();
  }

  static void writeInt(ByteArrayOutputStream out, int v) {
    out.write(v >>> 24);
    out.write(v >>> 16);
    out.write(v >>> 8);
    out.write(v);
  }

  static int[] i(int v) {
    return new int[] { v };
  }

  static void take(byte[] p) {
    queue.add(p);
    gm.processCommand();
  }

  @Test
  public void packetsWithAWrongChecksumOrAKnownHistoryAreDropped() {
    pr.ld.history = 40;
    gm.Bank = 0;
    byte[] bad = packet(Game.CMD_BANK, 41, i(300));
    // Raising the last checksum byte makes the sum disagree, so the packet must change neither
    // Bank nor the history.
    bad[bad.length - 1]++;
    take(bad);
    assertEquals(0, gm.Bank);
    assertEquals(40, pr.ld.history);
    take(packet(Game.CMD_BANK, 41, i(300)));
    assertEquals(300, gm.Bank);
    assertEquals(41, pr.ld.history);
    // History 41 has already been taken, so this repeat is dropped although it carries 500.
    take(packet(Game.CMD_BANK, 41, i(500)));
    assertEquals(300, gm.Bank);
  }

  @Test
  public void anActionSetsMoneyBetLastBetAndPassesTheTurn() {
    pr.ld.history = 50;
    // Only seats 0 and 1 are occupied, so after seat 1 raises the turn passes back to seat 0.
    for (int p = 0; p < Game.plNum; p++) gm.pState[p] = p < 2 ? Game.PS1_WAITBLIND : Game.PS1_EMPTY;
    take(packet(Game.CMD_RAISE, 51, 1, i(950), i(50), 40, i(50), 0, 1, 0));
    assertEquals(950, gm.money[1]);
    assertEquals(50, gm.bet[1]);
    assertEquals(50, gm.lastBet);
    assertEquals(0, gm.movingPl);
    assertFalse(gm.allin);
    assertEquals(pr.st.get("Raise") + " (50)", pr.gs.talkText);
  }

  @Test
  public void theWinPacketPaysTheWinner() {
    pr.ld.history = 60;
    gm.Bank = 200;
    gm.bet[0] = 100;
    // The win packet pays seat 0 and sets every seat's money, and it also clears the bank and the
    // bets and starts the win animation.
    take(packet(Game.CMD_WIN, 61, 0, i(0), i(1200), i(900), i(0), i(0), i(0)));
    assertEquals(0, gm.winPlayer);
    assertEquals(1200, gm.money[0]);
    assertEquals(900, gm.money[1]);
    assertEquals(0, gm.Bank);
    assertEquals(0, gm.bet[0]);
    assertTrue(pr.gs.movingwin);
  }
}
