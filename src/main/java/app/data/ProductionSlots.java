/*
 * Keeps production queues for up to 80 buildings in parallel static arrays, indexed first by slot
 * and then by queue entry. loadSlots reads serialized records to fill or free a slot, calling
 * allocate itself if the arrays are missing. updateAll is run repeatedly and advances each entry
 * through harvest, which turns elapsed milliseconds into produced units. Those units are credited
 * to the player's stock and to the troops of the fief owning the building. Entries move between
 * states 0 running, 1 waiting, 2 finished and 3 held for storage, and a slot whose entries are all
 * finished is released.
 */
package app.data;

import app.GameFlow;
import scriptAPI.baseAPI.BaseIO;
import app.ui.PlayerSession;

public class ProductionSlots {
   /**
    * Building id held by each slot; -1 marks a free slot, and findSlot and loadSlots search this
    * array linearly.
    */
   public static long[] slotIds;
   public static long[][] slotKeys;
   /**
    * Per-entry state byte: 0 running, 1 waiting, 2 finished, 3 held because the stock has no room.
    */
   public static byte[][] slotKinds;
   public static short[][] slotCodes;
   /**
    * Units an entry still has to produce; harvest subtracts each credited amount, and reaching
    * zero finishes the entry.
    */
   public static int[][] limits;
   public static int[][] costs;
   /**
    * Remaining time in milliseconds, reduced by the elapsed time on every harvest and floored at
    * zero.
    */
   public static int[][] durations;
   public static byte[][] slotFlags;
   /**
    * Milliseconds per unit; harvest divides by it, so it must be non-zero for running entries.
    */
   public static int[][] rates;
   public static long[][] lastTicks;
   /**
    * Milliseconds already counted toward the next unit, carried between calls so that partial
    * progress is not lost.
    */
   public static long[][] remainders;

   // Credits the units produced since the last tick, limited by free storage.
   // Returns -1 when the entry is inactive or exhausted.
   public static long harvest(int slot, int entry) {
      if (slotIds[slot] < 0L) {
         return -1L;
      } else {
         long now = GameFlow.currentTimeMs();
         byte state = slotKinds[slot][entry];
         // A zero limit finishes the entry at once, even if it never ran.
         if (limits[slot][entry] == 0 && state != 2) {
            slotKinds[slot][entry] = 2;
            state = 2;
         }

         if (limits[slot][entry] != 0 && state != 2) {
            long stock = PlayerSession.getStock();
            int unitSize = ChoiceHandler.getUnitSize(slotCodes[slot][entry]);
            long room = PlayerSession.getStockCapacity() - stock;
            int rate = rates[slot][entry];
            // A held entry resumes only when one whole unit fits. Otherwise its clock is moved to
            // now, so the time spent blocked is never counted as production.
            if (state == 3) {
               if (unitSize > room) {
                  lastTicks[slot][entry] = now;
                  return 0L;
               }

               state = 0;
            }

            long elapsed = now - lastTicks[slot][entry];
            // Example: elapsed 2500, remainder 200, rate 1000 gives 2 units with 700 carried over.
            // The result is then capped at the remaining limit.
            long produced = (elapsed + remainders[slot][entry]) / (long)rate;
            remainders[slot][entry] = (elapsed + remainders[slot][entry]) % (long)rate;
            produced = produced < (long)limits[slot][entry] ? produced : (long)limits[slot][entry];
            // Room is required for one unit beyond those produced. With 2 units, unitSize 10 and
            // room 25, 30 exceeds 25, so fitting is 2 and the entry is held after crediting both.
            long needed = (produced + 1L) * (long)unitSize;
            if (needed > room) {
               // keep the time of the units that do not fit for later
               long fitting = room / (long)unitSize;
               remainders[slot][entry] += (produced - fitting) * (long)rate;
               produced = fitting;
               state = 3;
            }

            int[] row = limits[slot];
            row[entry] = (int)((long)row[entry] - produced);
            if (limits[slot][entry] == 0) {
               state = 2;
            }

            row = durations[slot];
            // Duration is reduced by the full elapsed time, even when storage limited the output.
            row[entry] = (int)((long)row[entry] - elapsed);
            if (durations[slot][entry] < 0) {
               durations[slot][entry] = 0;
            }

            lastTicks[slot][entry] = now;
            slotKinds[slot][entry] = state;
            PlayerSession.setStock(stock + produced);

            // Finds the first fief whose building list contains this slot's id. It adds the
            // produced count to that fief's troop entry with the same code, stopping after the
            // first matching fief and code.
            for(int group = 0; group < StateStore.buildingIds.length; ++group) {
               boolean found = false;

               for(int member = 0; member < StateStore.buildingIds[group].length; ++member) {
                  if (StateStore.buildingIds[group][member] == slotIds[slot]) {
                     found = true;
                     byte[] codes = AllyService.getCodes(group);

                     for(int i = 0; i < codes.length; ++i) {
                        if (slotCodes[slot] != null && codes[i] == slotCodes[slot][entry]) {
                           AllyService.setAmount(group, i, (int)((long)AllyService.getAmount(group, i) + produced));
                           break;
                        }
                     }
                     break;
                  }
               }

               if (found) {
                  break;
               }
            }

            // A finished entry reports -1 even when units were credited in this same call.
            if (slotKinds[slot][entry] == 2) {
               return -1L;
            } else {
               return produced;
            }
         } else {
            return -1L;
         }
      }
   }

   public static void clearAll() {
      slotIds = null;
      slotKeys = null;
      slotKinds = null;
      slotCodes = null;
      limits = null;
      costs = null;
      durations = null;
      slotFlags = null;
   }

   /**
    * Does nothing until allocate has run. Slots whose id is negative are skipped.
    */
   public static void updateAll() {
      if (slotIds == null) {
         return;
      }

      for(int slot = 0; slot < slotIds.length; ++slot) {
         if (slotIds[slot] >= 0L) {
            boolean finished = true;

            int entry;
            for(entry = 0; entry < slotKinds[slot].length; ++entry) {
               // Waiting entries get their clock refreshed on every pass, so the time spent queued
               // is not produced when they start.
               if (slotKinds[slot][entry] != 0 && slotKinds[slot][entry] != 3) {
                  if (slotKinds[slot][entry] == 1) {
                     lastTicks[slot][entry] = GameFlow.currentTimeMs();
                  }
               } else if (harvest(slot, entry) < 0L) {
                  // start the next waiting entry
                  for(int other = 0; other < slotKinds[slot].length; ++other) {
                     if (slotKinds[slot][other] == 1) {
                        slotKinds[slot][other] = 0;
                        break;
                     }
                  }
                  break;
               }
            }

            // The slot counts as finished only when every entry is in state 2; an empty queue also
            // counts as finished.
            for(entry = 0; entry < slotKinds[slot].length; ++entry) {
               if (slotKinds[slot][entry] != 2) {
                  finished = false;
                  break;
               }
            }

            if (finished) {
               clearSlot(slot);
            }
         }
      }

   }

   /**
    * Frees the slot by resetting its id and dropping its rows. loadSlots allocates fresh rows for
    * every array when it reuses the slot.
    */
   public static void clearSlot(int slot) {
      slotIds[slot] = -1L;
      slotKeys[slot] = null;
      slotKinds[slot] = null;
      slotCodes[slot] = null;
      limits[slot] = null;
      costs[slot] = null;
      durations[slot] = null;
      slotFlags[slot] = null;
   }

   /**
    * Creates all arrays with 80 slots and marks every slot free. Any existing contents are
    * discarded.
    */
   public static void allocate() {
      slotIds = new long[80];
      slotKeys = new long[80][];
      slotKinds = new byte[80][];
      slotCodes = new short[80][];
      limits = new int[80][];
      costs = new int[80][];
      durations = new int[80][];
      slotFlags = new byte[80][];
      rates = new int[80][];
      lastTicks = new long[80][];
      remainders = new long[80][];

      for(int i = 0; i < slotIds.length; ++i) {
         slotIds[i] = -1L;
      }

   }

   /**
    * Record layout: an action byte and a building id; action 1 is followed by a count byte and,
    * per entry, long, byte, short, int, int, int, byte, int. Action 0 frees the slot with that id.
    */
   public static void loadSlots(String source) {
      if (slotIds == null) {
         allocate();
      }

      int i;
      byte action;
      long id;
      int target;
      byte count;
      byte entry;
      if (StateStore.buildingMode) {
         // the record is read only to skip it
         action = BaseIO.readByte(source);
         id = BaseIO.readLong(source);
         // In building mode the entries are consumed the same way on both branches, so the reader
         // stays aligned and no slot changes.
         if (action == 1) {
            target = -1;

            // Prefers the slot already holding this id, otherwise the first free slot seen before
            // it. If there is neither, target stays -1 and the entries are skipped.
            for(i = 0; i < slotIds.length; ++i) {
               if (slotIds[i] == id) {
                  target = i;
                  break;
               }

               if (target < 0 && slotIds[i] < 0L) {
                  target = i;
               }
            }

            if (target >= 0) {
               count = BaseIO.readByte(source);

               for(entry = 0; entry < count; ++entry) {
                  BaseIO.readLong(source);
                  BaseIO.readByte(source);
                  BaseIO.readShort(source);
                  BaseIO.readInt(source);
                  BaseIO.readInt(source);
                  BaseIO.readInt(source);
                  BaseIO.readByte(source);
                  BaseIO.readInt(source);
               }
            } else {
               skipEntries(source);
            }

            return;
         }
      } else {
         action = BaseIO.readByte(source);
         id = BaseIO.readLong(source);
         if (action == 0) {
            for(i = 0; i < slotIds.length; ++i) {
               if (slotIds[i] == id) {
                  clearSlot(i);
                  break;
               }
            }
         } else if (action == 1) {
            target = -1;

            for(i = 0; i < slotIds.length; ++i) {
               if (slotIds[i] == id) {
                  target = i;
                  break;
               }

               if (target < 0 && slotIds[i] < 0L) {
                  target = i;
               }
            }

            if (target >= 0) {
               long now = GameFlow.currentTimeMs();
               slotIds[target] = id;
               count = BaseIO.readByte(source);
               // A negative count is treated as an empty queue.
               if (count < 0) {
                  count = 0;
               }
               slotKeys[target] = new long[count];
               slotKinds[target] = new byte[count];
               slotCodes[target] = new short[count];
               limits[target] = new int[count];
               costs[target] = new int[count];
               durations[target] = new int[count];
               slotFlags[target] = new byte[count];
               rates[target] = new int[count];
               lastTicks[target] = new long[count];
               remainders[target] = new long[count];

               for(entry = 0; entry < count; ++entry) {
                  slotKeys[target][entry] = BaseIO.readLong(source);
                  slotKinds[target][entry] = BaseIO.readByte(source);
                  slotCodes[target][entry] = BaseIO.readShort(source);
                  limits[target][entry] = BaseIO.readInt(source);
                  costs[target][entry] = BaseIO.readInt(source);
                  durations[target][entry] = BaseIO.readInt(source);
                  slotFlags[target][entry] = BaseIO.readByte(source);
                  rates[target][entry] = BaseIO.readInt(source);
                  // Every entry's clock starts at load time, whatever time passed before the
                  // record was written.
                  lastTicks[target][entry] = now;
                  int duration = durations[target][entry];
                  int rate = rates[target][entry];
                  long leftover = (long)(duration % rate);
                  // The remainder is set so that the final unit lands exactly when the duration
                  // runs out. Example: duration 2500 and rate 1000 leave 500, so the remainder is
                  // 500 and units complete after 500, 1500 and 2500 ms.
                  remainders[target][entry] = leftover == 0L ? 0L : (long)rates[target][entry] - leftover;
               }
            } else {
               skipEntries(source);
            }

            return;
         }
      }

   }

   /**
    * Returns the slot index for a building id, or -1 when none matches or the arrays were never
    * allocated.
    */
   public static int findSlot(long id) {
      if (slotIds == null) {
         return -1;
      } else {
         for(int i = 0; i < slotIds.length; ++i) {
            if (slotIds[i] == id) {
               return i;
            }
         }

         return -1;
      }
   }

   /**
    * Reads the count and the entries in the same layout that loadSlots uses, discarding them. A
    * negative count reads nothing further.
    */
   private static void skipEntries(String source) {
      byte count = BaseIO.readByte(source);

      for(byte entry = 0; entry < count; ++entry) {
         BaseIO.readLong(source);
         BaseIO.readByte(source);
         BaseIO.readShort(source);
         BaseIO.readInt(source);
         BaseIO.readInt(source);
         BaseIO.readInt(source);
         BaseIO.readByte(source);
         BaseIO.readInt(source);
      }
   }

   // members ProductionSlots uses under the names it calls them by
   // a unit's room in the stock: the soldier's per-unit figure that ObjectTable.computeUsageLimit
   // divides the free stock room by
   static class ChoiceHandler {
      static int getUnitSize(short code) {
         return ObjectTable.getDuration(code);
      }
   }

   // the produced soldiers go to the troops of the fief whose building produced them
   // (StateStore.buildingIds[fief][slot], itemIds/itemCounts = the fief's troops)
   static class AllyService {
      static byte[] getCodes(int fief) {
         return StateStore.itemIdsAt(fief);
      }

      static int getAmount(int fief, int i) {
         return StateStore.itemCountsAt(fief)[i];
      }

      static void setAmount(int fief, int i, int count) {
         StateStore.setItemCount(fief, i, count);
      }
   }
   // end of members ProductionSlots uses
}
