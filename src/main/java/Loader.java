/*
 * Sends HTTP GET requests made of a server base address and a query, and returns the whole
 * response body as bytes, or null on a non-OK status or any exception. The other methods build
 * queries from the shared Game and GameScreen state and parse the replies as big-endian four-byte
 * ints and length-prefixed strings. leaveTable, move and getCmd send the tableid that joinTable
 * stores, so they need a successful join first.
 */
import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

/* The Championship client: asks the server (the MIDlet attribute
   Poker-Server) over HTTP, one request for each thing it needs. */
public class Loader {
  public Poker pr;
  public boolean network;
  public int tableid;
  public int history; //number of the last packet taken
  public String server;

  public Loader(Poker pr) {
    this.pr = pr;
  }

  public byte[] request(String query) {
    HttpConnection c = null;
    InputStream is = null;
    try {
      // The server address is read from the MIDlet attribute once and then reused for every later
      // request.
      if (server == null) server = pr.getAppProperty("Poker-Server");
      c = (HttpConnection) Connector.open(server + query);
      // Callers treat null as a lost connection; the finally block still closes the connection.
      if (c.getResponseCode() != HttpConnection.HTTP_OK) return null;
      is = c.openInputStream();
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      byte[] buf = new byte[256];
      int n;
      while ((n = is.read(buf)) > 0) out.write(buf, 0, n);
      return out.toByteArray();
    } catch (Exception e) {
      System.out.println(e.toString());
      return null;
    } finally {
      try { if (is != null) is.close(); } catch (Exception e) {}
      try { if (c != null) c.close(); } catch (Exception e) {}
    }
  }

  public void connect() {
    pr.gs.noconnection = request("hello") == null;
  }

  public void hiScores() {
    GameScreen gs = pr.gs;
    byte[] d = gs.noconnection ? null : request("scores");
    if (d == null) gs.noconnection = true;
    // The first byte holds the number of rows and the rows start at offset 1; at most 10 rows are
    // read even if the count is larger.
    int n = d == null ? 0 : d[0], p = 1;
    for (int i = 0; i < 10; i++) {
      gs.winnumbers[i] = "0";
      if (i >= n) continue;
      gs.winnumbers[i] = String.valueOf(i + 1);
      gs.winners[i] = readString(d, p);
      // Example: nick "Bob" at p = 1 is a length byte plus 3 characters, so p moves to 5.
      p += 1 + gs.winners[i].length();
      gs.wincountry[i] = readString(d, p);
      p += 1 + gs.wincountry[i].length();
      gs.winscores[i] = String.valueOf(readInt(d, p));
      p += 4;
    }
  }

  public void joinTable() {
    Game gm = pr.gm;
    GameScreen gs = pr.gs;
    connect();
    byte[] d = gs.noconnection ? null : request("join?nick=" + encode(gm.userName)
        + "&country=" + encode(gm.userCountry) + "&phone=" + encode(gm.userPhone) + "&avatar=" + gm.userAvatar);
    // A valid reply holds at least a four-byte table id and a one-byte seat; a zero id means the
    // table is full.
    if (d == null || d.length < 5 || readInt(d, 0) == 0) {
      gs.setMenu();
      pr.error(d == null ? "Connection error!" : "The table is full!", gs);
      return;
    }
    // Every seat is cleared, so the table state is built only from packets that arrive after the
    // join.
    for (int i = 0; i < Game.plNum; i++) {
      gm.pState[i] = Game.PS1_EMPTY;
      gm.nick[i] = "";
      gm.money[i] = gm.bet[i] = gm.pCardsNum[i] = 0;
      gm.pFold[i] = false;
    }
    gm.oCardsNum = gm.Bank = gm.plTimeLimit = 0;
    gm.round = Game.RD_DEAL;
    gm.tableState = Game.TS_WAIT;
    gm.allin = gm.scanmove = false;
    gs.canmove = gs.cardmoving = gs.ocardmoving = gs.movingwin = gs.cardsfolding = false;
    gs.keystate = GameScreen.KS_GAME;
    tableid = readInt(d, 0);
    gm.playerI = d[4];
    // Zero makes the next getCmd ask for packets from the start.
    history = 0;
    network = true;
    gs.newgame = false;
    gs.mode = GameScreen.MD_GAME;
  }

  public void leaveTable() {
    request("leave?table=" + tableid + "&seat=" + pr.gm.playerI);
    network = false;
    tableid = 0;
  }

  public void move(int type, int sum, int lastBet) {
    request("move?table=" + tableid + "&seat=" + pr.gm.playerI + "&type=" + type + "&sum=" + sum + "&lastbet=" + lastBet);
  }

  public byte[] getCmd() {
    byte[] d = request("cmd?table=" + tableid + "&history=" + history);
    // An empty reply is treated like a failed one, so callers check only for null.
    return d == null || d.length == 0 ? null : d;
  }

  public int readInt(byte[] data, int offset) {
    // Example: bytes 0, 0, 1, 2 give 1 << 8 | 2 = 258.
    return (data[offset] & 255) << 24 | (data[offset + 1] & 255) << 16 | (data[offset + 2] & 255) << 8 | (data[offset + 3] & 255);
  }

  //a string is its length in one byte, then its characters
  public String readString(byte[] data, int offset) {
    // The length byte is masked, so lengths 128 to 255 stay positive.
    return new String(data, offset + 1, data[offset] & 255);
  }

  public String encode(String s) {
    StringBuffer b = new StringBuffer();
    for (int i = 0; s != null && i < s.length(); i++) {
      char c = s.charAt(i);
      if (c >= 'A' && c <= 'Z' || c >= 'a' && c <= 'z' || c >= '0' && c <= '9') b.append(c);
      else b.append('%').append(Integer.toHexString(0x100 | (c & 255)).substring(1));
    }
    return b.toString();
  }
}
