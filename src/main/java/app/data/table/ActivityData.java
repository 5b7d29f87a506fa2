/*
 * Reads activity records from a file through BaseIO into static parallel arrays and tracks the
 * largest kind. The leading count byte sizes each array, so index i holds one record across kinds,
 * values1 to values4 and labels.
 */
package app.data.table;

import scriptAPI.baseAPI.BaseIO;

public class ActivityData {

  public static int maxKind;
  public static byte kinds[];
  public static int values1[];
  public static int values2[];
  public static int values3[];
  public static int values4[];
  public static String labels[];
  public final static short idsA[] = {12403, 12404, 12405, 12406, 12407};
  public final static short idsB[] = {12408, 12409, 12410, 12411, 12412};
  public static void load(String fileName) {
    byte data;
    byte count = BaseIO.readByte(fileName);
    kinds = new byte[count];
    values1 = new int[count];
    values2 = new int[count];
    values3 = new int[count];
    values4 = new int[count];
    labels = new String[count];
    for(int i = 0; i < count; i++) {
      data = BaseIO.readByte(fileName);
      kinds[i] = data;
      values1[i] = BaseIO.readShort(fileName);
      values2[i] = BaseIO.readShort(fileName);
      values3[i] = BaseIO.readShort(fileName);
      values4[i] = BaseIO.readShort(fileName);
      labels[i] = BaseIO.readUTF(fileName);
      // maxKind is not reset here and starts at 0, so it keeps the largest kind across loads, and
      // negative kinds never raise it.
      if(maxKind < data) {
        maxKind = data; 
      }
    }
  }
}
