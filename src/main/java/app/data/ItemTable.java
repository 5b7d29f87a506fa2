/*
 * Holds a table of item records as parallel static arrays that load fills from a BaseIO source,
 * with one array per record field. Each getter calls indexOf to find the record's slot by a linear
 * scan of ids, then reads the matching array. An unknown id, or no load yet, returns "" for
 * strings and -1 for numbers.
 */
package app.data;

import scriptAPI.baseAPI.BaseIO;

public class ItemTable {
   public static short[] ids;
   public static short[] values;
   public static String[] names;
   public static String[] descriptions;
   public static String[] labels;
   public static byte[] flags;

   public static String getLabel(short id) {
      int index = indexOf(id);
      return index >= 0 ? labels[index] : "";
   }

   public static String getDescription(short id) {
      int index = indexOf(id);
      return index >= 0 ? descriptions[index] : "";
   }

   public static byte getFlag(short id) {
      int index = indexOf(id);
      return index >= 0 ? flags[index] : -1;
   }

   /**
    * Returns the first matching slot, so for duplicate ids only the earlier record can be reached;
    * a null ids gives -1.
    */
   public static int indexOf(short id) {
      if (ids != null) {
         for(int i = 0; i < ids.length; ++i) {
            if (ids[i] == id) {
               return i;
            }
         }
      }

      return -1;
   }

   public static short getValue(short id) {
      int index = indexOf(id);
      return index >= 0 ? values[index] : -1;
   }

   public static String getName(short id) {
      int index = indexOf(id);
      return index >= 0 ? names[index] : "";
   }

   /**
    * Replaces all arrays at once, so they always share one length; a negative count becomes an
    * empty table.
    */
   public static void load(String source) {
      short count = BaseIO.readShort(source);
      if (count < 0) {
         count = 0;
      }

      ids = new short[count];
      values = new short[count];
      names = new String[count];
      descriptions = new String[count];
      labels = new String[count];
      flags = new byte[count];

      for(int i = 0; i < count; ++i) {
         ids[i] = BaseIO.readShort(source);
         values[i] = BaseIO.readShort(source);
         names[i] = BaseIO.readUTF(source);
         descriptions[i] = BaseIO.readUTF(source);
         // The flag byte sits between the description and the label in each record.
         flags[i] = BaseIO.readByte(source);
         labels[i] = BaseIO.readUTF(source);
         // remaining fields of the record are not used
         BaseIO.readByte(source);
         BaseIO.readByte(source);
         BaseIO.readByte(source);
         BaseIO.readByte(source);
         BaseIO.readShort(source);
         BaseIO.readByte(source);
         BaseIO.readInt(source);
      }

   }
}
