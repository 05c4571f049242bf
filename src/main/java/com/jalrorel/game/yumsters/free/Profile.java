/*
 * Keeps the player profiles in a shared list, tracks which one is current, and stores all of them,
 * plus the language setting, as one record in a record store. save writes the language int, a
 * one-byte profile count and then each profile through saveProfile. load reads them back through
 * loadProfile, and falls back to an older store read through loadProfileOld when the current store
 * yields no profiles. The list, current and the two static flags are shared by every method, and
 * the static methods that walk or change the list lock on it. init has to run first, because it
 * sets current and fills the list from storage.
 */
package com.jalrorel.game.yumsters.free;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

public class Profile {

  /**
   * Can point at a nameless profile that is not in the list, as after init or after the current
   * profile is deleted; isProfileSelected then returns false.
   */
  public static Profile current;
  public static final Vector profiles = new Vector();
  /**
   * Written as the first int of the stored record and restored by load; it stays -1 until a saved
   * value is read.
   */
  public static int curLanguage = -1;
  /**
   * When set, new profiles start with sound, music and vibration off, and saving keeps the stored
   * bits for those three switches instead of writing the forced-off values.
   */
  public static boolean silentMode = false;

  private static String RMS_NAME_OLD = "ymstr";
  private static String RMS_NAME = "ymstrfr";

  // ------------------------------------------------------------------------ //

  // Keeps an int bit-reversed and xored with a mask.
  public static final class XoredInt {
    private final int XOR = 0xF95AF95F;
    protected int data;

    public XoredInt(int init) {
      set(init);
    }

    /**
     * Undoes set in reverse order: removes the mask, then moves bit 31-i of the result back to bit
     * i.
     */
    public int get() {
      int t = data ^ XOR;
      int r = 0;
      for (int i = 0; i < 32; i++) {
        r |= ((t >>> (31 - i)) & 1) << i;
      }
      return r;
    }

    /**
     * Bit i of value goes to bit 31-i before masking, so set(1) stores 0x80000000 xored with the
     * mask; the plain value is returned so add and sub can hand it straight back.
     */
    public int set(int value) {
      int t = 0;
      for (int i = 0; i < 32; i++) {
        t |= ((value >>> (31 - i)) & 1) << i;
      }
      data = t ^ XOR;
      return value;
    }

    /**
     * add and sub decode, do plain int arithmetic that wraps on overflow, and store the encoded
     * result.
     */
    public int add(int value) {
      return set(get() + value);
    }

    public int sub(int value) {
      return set(get() - value);
    }

    public String toString() {
      return "" + get();
    }

    /**
     * Comparing the encoded data is enough because reversal and xoring map each int to exactly one
     * stored value; a null or any other type fails the cast or field access and gives false.
     */
    public boolean equals(Object obj) {
      try {
        return ((XoredInt) obj).data == data;
      } catch (Throwable e) {
        return false;
      }
    }
  }

  // ------------------------------------------------------------------------ //

  private byte packedOptions;

  // profile data
  public String name = "";
  public boolean soundIsOn = true;
  public boolean musicIsOn = true;
  public boolean vibraIsOn = true;
  public boolean hintsIsOn = true;
  public final boolean[] usedHint = new boolean[38];

  public int lastContinent = 0;
  public byte[] continentStat = { 3, 1, 1, 1, 1, 1, 1 };
  public final XoredInt[][] levelStat = new XoredInt[64][6]; // levelStat[i][0]
                                                             // - level state
  public final int[] levelRoliki = new int[64];
  /**
   * Has one entry per continent, the same length as continentStat, because loadProfileOld indexes
   * both with the same i.
   */
  public final int[] levelRolikiV = new int[7];

  public XoredInt[][] survivalLevelStat = new XoredInt[7][4];

  public final byte[] achievements = new byte[16];
  public final byte[] newAchievements = new byte[16];
  public final int[] achCount = new int[16];
  public final byte[] achLevel = new byte[5];

  public final XoredInt[] gameRecords = new XoredInt[3];
  public final XoredInt[] survivalRecords = new XoredInt[2];

  public String ycLogin = "";
  public String ycPassword = "";
  public String ycMail = "";
  public int ycRegIdGame = -1;
  public int ycRegIdSurvival = -1;

  // ------------------------------------------------------------------------ //

  public boolean setName(String newName) {
    // Rejects a name that another listed profile already uses, comparing case-sensitively;
    // renaming a profile to its own current name succeeds.
    synchronized (Profile.profiles) {
      for (int i = 0; i < profiles.size(); ++i) {
        Profile p = (Profile) profiles.elementAt(i);
        if (p != this && p.name.equals(newName)) {
          return false;
        }
      }
      name = newName;
      return true;
    }
  }

  private Profile(String name) {
    this.name = name;

    for (int i = 0; i < levelStat.length; ++i) {
      for (int j = 0; j < levelStat[i].length; ++j) {
        levelStat[i][j] = new XoredInt(0);
      }
      // Every level starts in state 1, and level 0 is then raised to state 2 below.
      levelStat[i][0].set(1);
    }

    levelStat[0][0].set(2);

    for (int i = 0; i < levelRoliki.length; i++) {
      levelRoliki[i] = 0;
    }

    for (int i = 0; i < levelRolikiV.length; i++) {
      levelRolikiV[i] = 1;
    }

    for (int i = 0; i < survivalLevelStat.length; i++) {
      for (int j = 0; j < survivalLevelStat[i].length; ++j) {
        survivalLevelStat[i][j] = new XoredInt(0);
      }
      // Survival entries start with state 1 in slot 0 and 0 elsewhere, like the level table but
      // with no entry raised to 2.
      survivalLevelStat[i][0].set(1);
    }

    for (int i = 0; i < gameRecords.length; ++i) {
      gameRecords[i] = new XoredInt(0);
    }

    for (int i = 0; i < survivalRecords.length; i++) {
      survivalRecords[i] = new XoredInt(0);
    }

    // Built before the silent-mode override below, so it always holds all four switches on (0x0F);
    // in silent mode saveProfile keeps these bits rather than the forced-off fields.
    packedOptions = (byte) ((soundIsOn ? 1 : 0) |
        ((musicIsOn ? 1 : 0) << 1) |
        ((vibraIsOn ? 1 : 0) << 2) |
        ((hintsIsOn ? 1 : 0) << 3));

    if (silentMode) {
      soundIsOn = false;
      musicIsOn = false;
      vibraIsOn = false;
    }
  }

  /**
   * Fails without any change if the name is taken; otherwise the new profile becomes current, is
   * appended to the list, and the whole list is written to storage at once.
   */
  public static boolean newProfile(String profileName) {
    synchronized (profiles) {
      for (int i = 0; i < profiles.size(); ++i) {
        Profile prof = (Profile) profiles.elementAt(i);
        if (prof.name.equals(profileName)) {
          return false;
        }
      }
      current = new Profile(profileName);
      profiles.addElement(current);
      save();
      return true;
    }
  }

  public static void deleteProfile(int index) {
    synchronized (profiles) {
      // Vector.elementAt throws for an index outside the list. Deleting the current profile swaps
      // in a nameless profile that is not in the list.
      Object prof = profiles.elementAt(index);
      if (prof != null) {
        profiles.removeElement(prof);
        if (prof == current)
          current = new Profile(null);
        save();
      }
    }
  }

  public static void setCurrent(int index) {
    synchronized (profiles) {
      // Only listed profiles can become current this way; a bad index throws from elementAt.
      Object prof = profiles.elementAt(index);
      if (prof != null)
        current = (Profile) prof;
    }
  }

  public static final Profile getProfile(int i) {
    return (Profile) profiles.elementAt(i);
  }

  public static final boolean isProfileSelected() {
    return profiles.contains(current);
  }

  public static final String[] getNames() {
    synchronized (profiles) {
      String[] names = null;
      int size = profiles.size();
      // Returns null, not an empty array, when there are no profiles.
      if (size > 0) {
        names = new String[size];
        for (int i = 0; i < names.length; ++i) {
          names[i] = ((Profile) profiles.elementAt(i)).name;
        }
      }
      return names;
    }
  }

  public static void init() {
    curLanguage = -1;
    silentMode = false;
    // The placeholder has sound, music and vibration off, and load only fills the list, so a real
    // profile is chosen afterwards through setCurrent or newProfile.
    current = new Profile(null);
    current.soundIsOn = false;
    current.musicIsOn = false;
    current.vibraIsOn = false;
    load();
  }

  public static void deinit() {
    synchronized (profiles) {
      // Saves before clearing so the list is still present when written; current stays null until
      // init runs again.
      save();
      current = null;
      profiles.removeAllElements();
    }
  }

  public static void enableSilentMode() {
    synchronized (profiles) {
      silentMode = true;
      // Only profiles already in the list are changed here; profiles built later get the same
      // values from the constructor's silentMode check.
      for (int i = 0; i < profiles.size(); ++i) {
        ((Profile) profiles.elementAt(i)).soundIsOn = false;
        ((Profile) profiles.elementAt(i)).musicIsOn = false;
        ((Profile) profiles.elementAt(i)).vibraIsOn = false;
      }
    }
  }

  public static void save() {
    synchronized (profiles) {
      try {

        // The whole record is built in memory first, so an error while serializing leaves the
        // store untouched.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream ostream = new DataOutputStream(bytes);

        ostream.writeInt(curLanguage);

        int size = profiles.size();
        // The count takes one byte, so at most 255 profiles fit; 256 would be read back as 0.
        ostream.write(size & 0xFF);
        for (int i = 0; i < size; ++i) {
          saveProfile(ostream, (Profile) profiles.elementAt(i));
        }

        byte[] data = bytes.toByteArray();
        ostream.close();

        // The previous record is held in memory so it can be written back if adding the new one
        // fails after the store has been deleted.
        byte[] oldData = null;
        try {
          RecordStore old = RecordStore.openRecordStore(RMS_NAME, true);
          try {
            if (old.getNumRecords() > 0)
              oldData = old.getRecord(1);
          } finally {
            old.closeRecordStore();
          }
        } catch (Exception e) {
        }
        try {
          // Deleting and recreating the store makes the new data its only record, which load then
          // reads as record 1.
          RecordStore.deleteRecordStore(RMS_NAME);
        } catch (Exception e) {
        }
        RecordStore rs = RecordStore.openRecordStore(RMS_NAME, true);
        try {
          rs.addRecord(data, 0, data.length);
        } catch (Exception e) {
          if (oldData != null)
            rs.addRecord(oldData, 0, oldData.length);
        } finally {
          rs.closeRecordStore();
        }
      } catch (RecordStoreFullException ex) {
      } catch (Exception ex) {
      }
    }
  }

  public static void load() {
    synchronized (profiles) {
      try {
        RecordStore rs = RecordStore.openRecordStore(RMS_NAME, true);
        if (rs.getNumRecords() > 0) {
          byte[] data = rs.getRecord(1);
          ByteArrayInputStream bytes = new ByteArrayInputStream(data);
          DataInputStream istream = new DataInputStream(bytes);

          try {
            curLanguage = istream.readInt();
            int size = istream.read() & 0xFF;
            // Profiles are appended one by one, so if reading fails partway the ones already read
            // stay in the list.
            for (int i = 0; i < size; ++i) {
              Profile prof = loadProfile(istream);
              profiles.addElement(prof);
            }
          } catch (Exception e) {
          }
          istream.close();

        }
        rs.closeRecordStore();
      } catch (RecordStoreFullException ex) {
        ex.printStackTrace();
      } catch (Exception ex) {
      }
      // The older store is read only when the current one gave no profiles.
      if (profiles.size() < 1) {
        try {
          RecordStore rs = RecordStore.openRecordStore(RMS_NAME_OLD, true);
          if (rs.getNumRecords() > 0) {
            byte[] data = rs.getRecord(1);
            ByteArrayInputStream bytes = new ByteArrayInputStream(data);
            DataInputStream istream = new DataInputStream(bytes);

            try {
              curLanguage = istream.readInt();
              int size = istream.read() & 0xFF;
              for (int i = 0; i < size; ++i) {
                Profile prof = loadProfileOld(istream);
                profiles.addElement(prof);
              }
            } catch (Exception e) {
            }
            istream.close();

          }
          rs.closeRecordStore();
        } catch (RecordStoreFullException ex) {
          ex.printStackTrace();
        } catch (Exception ex) {
        }
      }
      try {
        // The older store is removed on every load, whether or not it was read, so its contents
        // are migrated at most once.
        RecordStore.deleteRecordStore(RMS_NAME_OLD);
      } catch (Exception e) {
      }
    }
  }

  /**
   * Field order here must match loadProfile exactly, because the record has no tags or lengths. In
   * silent mode bits 0 to 2 of packedOptions keep their loaded or default values and only the
   * hints bit is refreshed.
   */
  public static void saveProfile(DataOutputStream out, Profile prof) throws IOException {
    if (silentMode) {
      prof.packedOptions &= 0x07;
      prof.packedOptions |= (prof.hintsIsOn ? 1 : 0) << 3;
    } else {
      prof.packedOptions = (byte) ((prof.soundIsOn ? (1 << 0) : 0) |
          (prof.musicIsOn ? (1 << 1) : 0) |
          (prof.vibraIsOn ? (1 << 2) : 0) |
          (prof.hintsIsOn ? (1 << 3) : 0));
    }

    Utils.writeXoredString(out, prof.name);
    out.writeByte(prof.packedOptions);
    Utils.writeBooleans(out, prof.usedHint);

    out.writeInt(prof.lastContinent);
    out.write(prof.continentStat);

    for (int i = 0; i < prof.levelStat.length; ++i) {
      for (int j = 0; j < prof.levelStat[i].length; ++j) {
        // The encoded data field is written directly, and loading assigns it back without
        // decoding, so the stored ints stay in masked, bit-reversed form.
        out.writeInt(prof.levelStat[i][j].data);
      }
    }

    for (int i = 0; i < prof.survivalLevelStat.length; ++i) {
      for (int j = 0; j < prof.survivalLevelStat[i].length; ++j) {
        out.writeInt(prof.survivalLevelStat[i][j].data);
      }
    }

    out.write(prof.achievements);
    out.write(prof.newAchievements);

    for (int i = 0; i < prof.achCount.length; i++) {
      out.writeInt(prof.achCount[i]);
    }

    for (int i = 0; i < prof.achLevel.length; i++) {
      out.write(prof.achLevel[i]);
    }

    for (int i = 0; i < prof.gameRecords.length; ++i) {
      out.writeInt(prof.gameRecords[i].data);
    }

    for (int i = 0; i < prof.survivalRecords.length; ++i) {
      out.writeInt(prof.survivalRecords[i].data);
    }

    Utils.writeXoredString(out, prof.ycLogin);
    Utils.writeXoredString(out, prof.ycPassword);
    out.writeInt(prof.ycRegIdGame);
    out.writeInt(prof.ycRegIdSurvival);

    for (int i = 0; i < prof.levelRoliki.length; i++) {
      out.writeInt(prof.levelRoliki[i]);
    }

    for (int i = 0; i < prof.levelRolikiV.length; i++) {
      out.writeInt(prof.levelRolikiV[i]);
    }
  }

  public static Profile loadProfile(DataInputStream in) throws IOException {
    // Starts from constructor defaults and overwrites each field in the order saveProfile wrote
    // it.
    Profile prof = new Profile(null);

    prof.name = Utils.readXoredString(in);
    prof.packedOptions = in.readByte();

    Utils.readBooleans(in, prof.usedHint);
    prof.lastContinent = in.readInt();
    in.readFully(prof.continentStat);

    for (int i = 0; i < prof.levelStat.length; ++i) {
      for (int j = 0; j < prof.levelStat[i].length; ++j) {
        prof.levelStat[i][j].data = in.readInt();
      }
    }

    // Stops at the first level already in state 2; otherwise the first level in state 0 whose next
    // level is in state 1 has that next level set to 2. With states 0, 0, 1, 1 the index-2 entry
    // becomes 2.
    for (int i = 0; i < prof.levelStat.length - 1; ++i) {
      if (prof.levelStat[i][0].get() == 2)
        break;
      if (prof.levelStat[i][0].get() == 0 && prof.levelStat[i + 1][0].get() == 1) {
        prof.levelStat[i + 1][0].set(2);
        break;
      }
    }

    for (int i = 0; i < prof.survivalLevelStat.length; ++i) {
      for (int j = 0; j < prof.survivalLevelStat[i].length; ++j) {
        prof.survivalLevelStat[i][j].data = in.readInt();
      }
    }

    in.readFully(prof.achievements);
    in.readFully(prof.newAchievements);
    for (int i = 0; i < prof.achCount.length; i++) {
      prof.achCount[i] = in.readInt();
    }

    for (int i = 0; i < prof.achLevel.length; i++) {
      prof.achLevel[i] = (byte) (in.read() & 0xFF);
    }

    for (int i = 0; i < prof.gameRecords.length; ++i) {
      prof.gameRecords[i].data = in.readInt();
    }

    for (int i = 0; i < prof.survivalRecords.length; ++i) {
      prof.survivalRecords[i].data = in.readInt();
    }

    prof.ycLogin = Utils.readXoredString(in);
    prof.ycPassword = Utils.readXoredString(in);
    prof.ycRegIdGame = in.readInt();
    prof.ycRegIdSurvival = in.readInt();

    // In silent mode only hints come from the stored byte; sound, music and vibration stay off
    // from the constructor, while packedOptions keeps the stored bits so the next save writes them
    // back unchanged.
    if (silentMode) {
      prof.hintsIsOn = ((prof.packedOptions >> 3) & 0x01) == 1;
    } else {
      prof.soundIsOn = ((prof.packedOptions >> 0) & 0x01) == 1;
      prof.musicIsOn = ((prof.packedOptions >> 1) & 0x01) == 1;
      prof.vibraIsOn = ((prof.packedOptions >> 2) & 0x01) == 1;
      prof.hintsIsOn = ((prof.packedOptions >> 3) & 0x01) == 1;
    }

    for (int i = 0; i < prof.levelRoliki.length; i++) {
      prof.levelRoliki[i] = in.readInt();
      // A stored 1 is read back as 0.
      if (prof.levelRoliki[i] == 1) {
        prof.levelRoliki[i] = 0;
      }
    }

    for (int i = 0; i < prof.levelRolikiV.length; i++) {
      prof.levelRolikiV[i] = in.readInt();
    }

    return prof;
  }

  /**
   * Reads the older layout, which has the same fields as loadProfile up to ycRegIdSurvival but no
   * levelRoliki or levelRolikiV arrays; those keep constructor values and are then derived from
   * the level and continent states.
   */
  public static Profile loadProfileOld(DataInputStream in) throws IOException {
    Profile prof = new Profile(null);

    prof.name = Utils.readXoredString(in);
    prof.packedOptions = in.readByte();

    Utils.readBooleans(in, prof.usedHint);
    prof.lastContinent = in.readInt();
    in.readFully(prof.continentStat);
    for (int i = 0; i < prof.levelStat.length; ++i) {
      for (int j = 0; j < prof.levelStat[i].length; ++j) {
        prof.levelStat[i][j].data = in.readInt();
      }
    }

    for (int i = 0; i < prof.levelStat.length - 1; ++i) {
      if (prof.levelStat[i][0].get() == 2)
        break;
      if (prof.levelStat[i][0].get() == 0 && prof.levelStat[i + 1][0].get() == 1) {
        prof.levelStat[i + 1][0].set(2);
        break;
      }
    }

    for (int i = 0; i < prof.survivalLevelStat.length; ++i) {
      for (int j = 0; j < prof.survivalLevelStat[i].length; ++j) {
        prof.survivalLevelStat[i][j].data = in.readInt();
      }
    }

    in.readFully(prof.achievements);
    in.readFully(prof.newAchievements);
    for (int i = 0; i < prof.achCount.length; i++) {
      prof.achCount[i] = in.readInt();
    }

    for (int i = 0; i < prof.achLevel.length; i++) {
      prof.achLevel[i] = (byte) (in.read() & 0xFF);
    }

    for (int i = 0; i < prof.gameRecords.length; ++i) {
      prof.gameRecords[i].data = in.readInt();
    }

    for (int i = 0; i < prof.survivalRecords.length; ++i) {
      prof.survivalRecords[i].data = in.readInt();
    }

    prof.ycLogin = Utils.readXoredString(in);
    prof.ycPassword = Utils.readXoredString(in);
    prof.ycRegIdGame = in.readInt();
    prof.ycRegIdSurvival = in.readInt();

    if (silentMode) {
      prof.hintsIsOn = ((prof.packedOptions >> 3) & 0x01) == 1;
    } else {
      prof.soundIsOn = ((prof.packedOptions >> 0) & 0x01) == 1;
      prof.musicIsOn = ((prof.packedOptions >> 1) & 0x01) == 1;
      prof.vibraIsOn = ((prof.packedOptions >> 2) & 0x01) == 1;
      prof.hintsIsOn = ((prof.packedOptions >> 3) & 0x01) == 1;
    }

    // For each level in state 0, zeroes its levelRoliki entry and turns a 1 in the next entry into
    // 2.
    for (int i = 0; i < (prof.levelStat.length - 1); i++) {
      if (prof.levelStat[i][0].get() == 0) {
        prof.levelRoliki[i] = 0;
        if (prof.levelRoliki[i + 1] == 1) {
          prof.levelRoliki[i + 1] = 2;
        }
      }
    }

    for (int i = 0; i < prof.levelRoliki.length; i++) {
      if (prof.levelRoliki[i] == 1) {
        prof.levelRoliki[i] = 0;
      }
    }

    // Example: continentStat 0, 0, 3, … with levelRolikiV all 1 gives V[0]=0 and V[1]=2 at i=0,
    // then V[1]=0 and V[2]=2 at i=1, ending as 0, 0, 2, 1, 1, 1, 1.
    for (int i = 0; i < (prof.continentStat.length - 1); i++) {
      if (prof.continentStat[i] == 0) {
        prof.levelRolikiV[i] = 0;
        if (prof.levelRolikiV[i + 1] == 1) {
          prof.levelRolikiV[i + 1] = 2;
        }
      }
    }

    return prof;
  }
}
