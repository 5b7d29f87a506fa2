/*
 * Stores records grouped into sections 0 to 5 as static jagged arrays, filled from a BaseIO source
 * one record at a time by readRecord. readRecord reads a section byte, fills that section's table
 * through readSection, and marks the section in touched. Section 3 also carries a kind byte that
 * picks header, level and entry data, and section 4 adds a rank. Getters find a row by linear scan
 * of a section's ids and return 0 or "" when no row matches. consumeTouched and consumePending
 * read a section's flag and clear it at once.
 */
package app.data;

import scriptAPI.baseAPI.BaseIO;
import app.ui.PlayerSession;

public class SaveData {
   public static long[][] ids;
   public static String[][] names;
   public static short[][] shorts;
   public static byte[][] kinds;
   public static byte[][] counts;
   public static String[][] texts;
   public static int[] ints;
   public static byte[] bytes;
   public static long[] longs;
   public static long[] longsB;
   /**
    * Stays -1 until a section-3 record stores its kind byte here, and clearAll sets it back to -1.
    */
   public static int index = -1;
   public static int levelA;
   public static int levelB;
   public static String title;
   public static byte mode;
   public static byte subMode;
   public static String label;
   public static int rank;
   public static boolean[] touched;
   public static boolean[] pending;
   public static boolean flagU;
   public static boolean flagV;

   /**
    * Leaves title, label, mode, levels, rank, both flags and pending unchanged; the next
    * readRecord reallocates the section arrays.
    */
   public static void clearAll() {
      ids = null;
      names = null;
      shorts = null;
      kinds = null;
      counts = null;
      texts = null;
      ints = null;
      touched = null;
      bytes = null;
      longs = null;
      longsB = null;
      index = -1;
   }

   /**
    * The section must be 0 to 5, the length of the lazily made array.
    */
   public static boolean consumePending(int section) {
      if (pending == null) {
         pending = new boolean[6];
      }

      boolean value = pending[section];
      pending[section] = false;
      return value;
   }

   public static boolean consumeTouched(int section) {
      if (touched == null) {
         touched = new boolean[6];
      }

      boolean value = touched[section];
      touched[section] = false;
      return value;
   }

   // Reads one section record and returns its section number.
   public static int readRecord(String source) {
      // allocate only creates arrays when ids is null, so tables of sections read earlier are
      // kept.
      allocate();
      byte section = BaseIO.readByte(source);
      if (section != 0 && section != 1 && section != 2) {
         if (section == 3) {
            byte kind = BaseIO.readByte(source);
            // A kind other than 0, 1 or 2 is stored but reads nothing more.
            index = kind;
            if (kind == 0) {
               readHeader(source);
               levelA = BaseIO.readShort(source);
               readSection(section, source);
               readEntries(source);
            } else if (kind == 1) {
               readHeader(source);
               readSection(section, source);
               readEntries(source);
            } else if (kind == 2) {
               levelA = BaseIO.readShort(source);
               levelB = BaseIO.readShort(source);
            }

            // flagU becomes true for every kind except 2, unknown kinds included.
            setFlagU(index != 2);
         } else if (section == 4) {
            readSection(section, source);
            rank = BaseIO.readShort(source);
            setFlagV(ids[4] != null && ids[4].length > 0);
         } else if (section == 5) {
            readSection(section, source);
         }
      } else {
         readSection(section, source);
      }

      // The section byte is not checked, so an unknown value such as 7 reads nothing, sets no flag
      // and is still returned.
      if (section >= 0 && section < touched.length) {
         touched[section] = true;
      }

      return section;
   }

   /**
    * The section's table must have been read, since ids[section] is used without a null check.
    */
   public static int getKind(int section, long id) {
      int position = indexOfId(section, id);
      return position >= 0 ? kinds[section][position] : 0;
   }

   public static String getLabel() {
      return label;
   }

   public static void markPending(int section) {
      if (pending == null) {
         pending = new boolean[6];
      }

      pending[section] = true;
   }

   public static String getTitle() {
      return title;
   }

   public static int getMode() {
      return mode;
   }

   public static void allocate() {
      if (ids == null) {
         ids = new long[6][];
         names = new String[6][];
         shorts = new short[6][];
         kinds = new byte[6][];
         counts = new byte[6][];
         texts = new String[6][];
         touched = new boolean[6];
      }
   }

   public static boolean isFlagV() {
      return flagV;
   }

   public static boolean isFlagU() {
      return flagU;
   }

   public static void setRank(int value) {
      rank = value;
   }

   public static int getIndex() {
      return index;
   }

   public static void setLevelB(int value) {
      levelB = value;
   }

   public static int getSubMode() {
      return subMode;
   }

   public static int getRank() {
      return rank;
   }

   public static void setLevelA(int value) {
      levelA = value;
   }

   public static int getLevelB() {
      return levelB;
   }

   public static int getLevelA() {
      return levelA;
   }

   /**
    * A leading long and the short after the title are read only to advance the source.
    */
   public static void readHeader(String source) {
      BaseIO.readLong(source);
      title = BaseIO.readUTF(source);
      BaseIO.readShort(source);
      mode = BaseIO.readByte(source);
      subMode = BaseIO.readByte(source);
      label = BaseIO.readUTF(source);
   }

   public static void setFlagU(boolean value) {
      flagU = value;
   }

   /**
    * Returns 3 when name is null or no header was read (index -1 or 2). Returns 1 when name equals
    * title but not the session's player name. A name in section 3 gives 0 when the kind is 0 and 2
    * otherwise, and any other name gives 3. For example, with index 1 and name found in names[3],
    * the result is 2.
    */
   public static int classify(String name) {
      if (name != null && index != -1 && index != 2) {
         if (title != null && name.equals(title) && !name.equals(PlayerSession.getName())) {
            return 1;
         } else {
            if (names != null && names[3] != null) {
               for(int i = 0; i < names[3].length; ++i) {
                  if (names[3][i] != null && names[3][i].equals(name)) {
                     if (index == 0) {
                        return 0;
                     }

                     return 2;
                  }
               }
            }

            return 3;
         }
      } else {
         return 3;
      }
   }

   public static int indexOfId(int section, long id) {
      for(int i = 0; i < ids[section].length; ++i) {
         if (ids[section][i] == id) {
            return i;
         }
      }

      return -1;
   }

   /**
    * longsB is indexed by position in ids[3], though readEntries reads its own count, so a slot
    * past the entry count ends the scan with an exception.
    */
   public static long lookupLong(long id) {
      if (longsB != null && ids[3] != null) {
         for(int i = 0; i < ids[3].length; ++i) {
            if (ids[3][i] == id) {
               return longsB[i];
            }
         }
      }

      return 0L;
   }

   public static void setFlagV(boolean value) {
      flagV = value;
   }

   public static int getCount(int section, long id) {
      int position = indexOfId(section, id);
      return position >= 0 ? counts[section][position] : 0;
   }

   public static String getText(int section, long id) {
      int position = indexOfId(section, id);
      return position >= 0 ? texts[section][position] : "";
   }

   /**
    * ints lines up with ids[2] because readSection fills both for section 2 in the same loop.
    */
   public static int lookupInt(long id) {
      if (ints != null) {
         for(int i = 0; i < ids[2].length; ++i) {
            if (ids[2][i] == id) {
               return ints[i];
            }
         }
      }

      return 0;
   }

   public static byte lookupByte(long id) {
      if (bytes != null && ids[3] != null) {
         for(int i = 0; i < ids[3].length; ++i) {
            if (ids[3][i] == id) {
               return bytes[i];
            }
         }
      }

      return 0;
   }

   public static String getName(int section, long id) {
      int position = indexOfId(section, id);
      return position >= 0 ? names[section][position] : "";
   }

   /**
    * Each call replaces the section's six arrays, and for section 2 also ints, so a repeated
    * section drops its older rows.
    */
   public static void readSection(int section, String source) {
      if (ids == null) {
         allocate();
      }

      short count = BaseIO.readShort(source);
      if (count < 0) {
         count = 0;
      }

      ids[section] = new long[count];
      names[section] = new String[count];
      shorts[section] = new short[count];
      kinds[section] = new byte[count];
      counts[section] = new byte[count];
      texts[section] = new String[count];
      if (section == 2) {
         ints = new int[count];
      }

      // Each row is a long id, a name, a short, a kind byte, a count byte and a text, plus an int
      // only in section 2.
      for(int i = 0; i < count; ++i) {
         ids[section][i] = BaseIO.readLong(source);
         names[section][i] = BaseIO.readUTF(source);
         shorts[section][i] = BaseIO.readShort(source);
         kinds[section][i] = BaseIO.readByte(source);
         counts[section][i] = BaseIO.readByte(source);
         texts[section][i] = BaseIO.readUTF(source);
         if (section == 2) {
            ints[i] = BaseIO.readInt(source);
         }
      }

   }

   /**
    * Replaces bytes, longs and longsB together, so all three always share one length.
    */
   public static void readEntries(String source) {
      short count = BaseIO.readShort(source);
      if (count < 0) {
         count = 0;
      }

      bytes = new byte[count];
      longs = new long[count];
      longsB = new long[count];

      for(int i = 0; i < count; ++i) {
         byte marker = BaseIO.readByte(source);
         // Only marker 0 carries data; any other marker reads nothing more and zeroes the slot.
         if (marker == 0) {
            bytes[i] = BaseIO.readByte(source);
            longs[i] = BaseIO.readLong(source);
            longsB[i] = BaseIO.readLong(source);
         } else {
            bytes[i] = 0;
            longs[i] = 0L;
            longsB[i] = 0L;
         }
      }

   }

   /**
    * A section past the end of ids, or one not yet read, yields false.
    */
   public static boolean hasEntry(int section, String name) {
      if (ids != null && section < ids.length) {
         int count = names[section] == null ? 0 : names[section].length;

         for(int i = 0; i < count; ++i) {
            if (names[section][i].equals(name)) {
               return true;
            }
         }
      }

      return false;
   }

   /**
    * Returns null before allocate, for a negative section, or for a section not yet read.
    */
   public static long[] getIds(int section) {
      if (ids == null) {
         return null;
      } else {
         return section < 0 ? null : ids[section];
      }
   }
}
