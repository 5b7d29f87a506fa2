/*
 * Reads one group record into static fields: id, level, param, flag and sequence, then a count
 * byte and that many entries in parallel arrays. TaskTable.setRound gets the id as soon as it is
 * read.
 */
package app.data.table;

import app.GameFlow;
import scriptAPI.baseAPI.BaseIO;

public class GroupData {

  public static int id;
  public static int param;
  public static int flag;
  public static int level;
  public static int sequence;
  public static short ids[];
  public static int counts[];
  public static String names[];
  public static long expireTimes[];
  public static void load(String fileName) {
    id = BaseIO.readInt(fileName);
    TaskTable.setRound(id);
    level = BaseIO.readShort(fileName);
    param = BaseIO.readShort(fileName);
    flag = BaseIO.readByte(fileName);
    sequence = BaseIO.readInt(fileName);
    byte count = BaseIO.readByte(fileName);
    ids = new short[count];
    names = new String[count];
    counts = new int[count];
    expireTimes = new long[count];
    for(int i = 0; i < count; i++) {
      ids[i] = BaseIO.readShort(fileName);
      names[i] = BaseIO.readUTF(fileName);
      // Expiry is in seconds from now, so 60 gives currentTimeMs() + 60000 ms, while zero or less
      // stores 0.
      long expiry = BaseIO.readInt(fileName);
      if(expiry > 0L) {
        expireTimes[i] = GameFlow.currentTimeMs();
        expireTimes[i] += expiry * 1000;
      } else {
        expireTimes[i] = 0L;
      }
      counts[i] = BaseIO.readShort(fileName);
    }
  }
}
