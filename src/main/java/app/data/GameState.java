/*
 * Keeps the player's profile, session, job and timer values in static fields, with static getters
 * and setters. The values arrive from server packets read with BaseIO. loadProfile, loadSnapshot,
 * loadTimers and loadFlags each read a fixed sequence of values. applyServerState reads a numbered
 * list of field updates and then an optional item name table. setJobId(-1) and reset clear the
 * job-related fields, and getRemainingSeconds measures countdownEnd, set by applyServerState,
 * against GameFlow's clock.
 */
package app.data;

import app.GameFlow;

import scriptAPI.baseAPI.BaseIO;

// 全局状态：由服务端数据包填充的静态字段及其访问方法。
public class GameState {
    /**
     * Starts at -1 and is set back to -1 when a state packet's first byte is 1.
     */
    public static long sessionId = -1L;
    public static int level;
    public static long sessionTime;
    public static long loginTime;
    public static int accountLevel;
    public static String displayName;
    public static int rankTier;
    public static long diamonds;
    public static long gold;
    public static long vipExpire;
    public static String accountName = "";
    public static long lastLoginTime;
    public static short heroQuality;
    public static short heroStar;
    public static short heroLevel;
    public static short vipLevel;
    public static String title;
    public static String subtitle;
    public static String avatarUrl;
    public static long serverTime;
    public static byte mode;
    public static int seasonId;
    public static int round;
    public static int stage;
    public static String playerName = "";
    /**
     * The value -1 means no job; setJobId(-1) uses it to clear the job-related fields.
     */
    public static long jobId = -1;
    public static long timeBonus;
    public static int bonus;
    public static int lives;
    public static int coins;
    public static String nickname = "";
    public static String guildName = "";
    public static String guildTag = "";
    /**
     * Replaced as a whole by state field 41; null until then and after reset, and classifyName
     * skips the lookup while it is null.
     */
    public static String[] friendNames;
    /**
     * Replaced as a whole by state field 42; null until then and after reset.
     */
    public static String[] blockedNames;
    /**
     * Index-aligned with itemIds: itemNames[i][j] is the name for itemIds[i][j]; both are rebuilt
     * together at the end of applyServerState.
     */
    public static String[][] itemNames;
    public static short[][] itemIds;
    public static int slotCount;
    public static int bonusA;
    public static int penalty;
    public static int penaltyMax;
    public static short rankIndex;
    public static long vipExp;
    public static long nextLevelExp;
    public static long maxExperience;
    public static long experience;
    public static long cooldown;
    public static long reviveTime;
    public static long energy;
    public static long maxEnergy;
    public static long stamina;
    public static long maxStamina;
    public static long shield;
    public static long shieldMax;
    /**
     * Sized by loadFlags; getFlag reads flags.length, so loadFlags must run before the first
     * getFlag call.
     */
    public static boolean[] flags;
    public static String lastMessage;
    public static long loginDays;
    public static short petLevel;

    public static long getSessionId() {
        return sessionId;
    }

    public static int getLevel() {
        return level;
    }

    public static int getRankTier() {
        return rankTier;
    }

    public static long getSessionTime() {
        return sessionTime;
    }

    public static long getLoginTime() {
        return loginTime;
    }

    public static int getAccountLevel() {
        return accountLevel;
    }

    public static String getDisplayName() {
        return displayName;
    }

    public static long getDiamonds() {
        return diamonds;
    }

    public static long getGold() {
        return gold;
    }

    public static long getVipExpire() {
        return vipExpire;
    }

    public static String getAccountName() {
        return accountName;
    }

    public static short getHeroQuality() {
        return heroQuality;
    }

    public static short getHeroStar() {
        return heroStar;
    }

    public static short getHeroLevel() {
        return heroLevel;
    }

    public static short getVipLevel() {
        return vipLevel;
    }

    public static String getTitle() {
        // A null or empty title is replaced by a placeholder and stored back, so later reads
        // return the placeholder too.
        if (title == null || title.equals("")) {
            title = "空";
        }

        return title;
    }

    public static String getSubtitle() {
        return subtitle;
    }

    public static long getLastLoginTime() {
        return lastLoginTime;
    }

    public static String getSignature() {
        return signature;
    }

    public static String getAvatarUrl() {
        return avatarUrl;
    }

    public static long getServerTime() {
        return serverTime;
    }

    public static byte getMode() {
        return mode;
    }

    public static int getSeasonId() {
        return seasonId;
    }

    public static int getRound() {
        return round;
    }

    public static int getStage() {
        return stage;
    }

    public static String getPlayerName() {
        return playerName;
    }

    public static long getJobId() {
        return jobId;
    }

    public static long getTimeBonus() {
        return timeBonus;
    }

    public static int getBonus() {
        return bonus;
    }

    public static int getLives() {
        return lives;
    }

    public static int getCoins() {
        return coins;
    }

    public static String getNickname() {
        return nickname;
    }

    public static String getGuildName() {
        return guildName;
    }

    public static String getGuildTag() {
        return guildTag;
    }

    public static int getSlotCount() {
        return slotCount;
    }

    public static int getBonusA() {
        return bonusA;
    }

    public static int getPenalty() {
        return penalty;
    }

    public static int getPenaltyMax() {
        return penaltyMax;
    }

    /**
     * The stored short is widened to int on return.
     */
    public static int getRankIndex() {
        return rankIndex;
    }

    public static long getVipExp() {
        return vipExp;
    }

    public static long getNextLevelExp() {
        return nextLevelExp;
    }

    public static long getMaxExperience() {
        return maxExperience;
    }

    public static long getExperience() {
        return experience;
    }

    public static long getCooldown() {
        return cooldown;
    }

    public static long getReviveTime() {
        return reviveTime;
    }

    public static long getEnergy() {
        return energy;
    }

    public static long getMaxEnergy() {
        return maxEnergy;
    }

    public static long getStamina() {
        return stamina;
    }

    public static long getMaxStamina() {
        return maxStamina;
    }

    public static long getShield() {
        return shield;
    }

    public static long getShieldMax() {
        return shieldMax;
    }

    public static boolean getFlag(int i) {
        // Out-of-range indexes give false instead of throwing: with three flags, getFlag(3) and
        // getFlag(-1) both return false.
        return i < 0 || i >= flags.length ? false : flags[i];
    }

    public static long getLastMessage() {
        // Returns loginDays, the int read after lastMessage in state field 44 or set by
        // setLoginDays.
        return loginDays;
    }

    public static String getLastLoginNote() {
        // Returns lastMessage, the text carried by state field 44.
        return lastMessage;
    }

    public static int getPetLevel() {
        return petLevel;
    }

    /**
     * Searches the groups in order and returns the first matching name. Returns "" when no table
     * has been loaded or the id is absent. Ids are stored as shorts, so an itemId outside the
     * short range never matches.
     */
    public static String findItemName(int itemId) {
        if (itemIds == null) {
            return "";
        }

        for (int i = 0; i < itemIds.length; i++) {
            for (int j = 0; j < itemIds[i].length; j++) {
                if (itemIds[i][j] == itemId) {
                    return itemNames[i][j];
                }
            }
        }

        return "";
    }

    // 距 countdownEnd 的剩余秒数，已过期时为 0。
    public static long getRemainingSeconds() {
        // Integer division truncates: 2500 ms left gives 2, 999 ms gives 0, and a countdownEnd
        // already passed is clamped to 0 before dividing.
        long remaining = countdownEnd - GameFlow.currentTimeMs();
        return (remaining < 0L ? 0L : remaining) / 1000L;
    }

    /**
     * Clears the friend and blocked lists, the job fields and the twelve values loadTimers reads.
     * Profile fields such as sessionId, gold and title, the flags and the item name table are left
     * as they are. The job strings become null here, while setJobId(-1) sets them to "".
     */
    public static void reset() {
        friendNames = null;
        blockedNames = null;
        jobId = -1;
        playerName = null;
        round = stage = 0;
        timeBonus = 0;
        bonus = coins = lives = 0;
        nickname = null;
        guildName = null;
        guildTag = null;
        experience = maxExperience = nextLevelExp = vipExp = energy = maxEnergy = stamina = maxStamina = cooldown = reviveTime = shield = shieldMax = 0;
    }

    public static String getLabel(int index) {
        // index must be 0, 1 or 2; any other value throws ArrayIndexOutOfBoundsException.
        return labels[index];
    }

    /**
     * Filled once during class initialization, so Localizer must be usable when any GameState
     * member is first touched.
     */
    public static String[] labels = new String[]{
        Localizer.getText(1893, "di_标题团主", null),
        Localizer.getText(1894, "di_标题副团长", null),
        Localizer.getText(1895, "di_标题成员", null)
    };

    public static void setSessionId(long sessionIdValue) {
        sessionId = sessionIdValue;
    }

    public static void setLevel(int levelValue) {
        level = levelValue;
    }

    public static void setSessionTime(long sessionTimeValue) {
        sessionTime = sessionTimeValue;
    }

    public static void setLoginTime(long loginTimeValue) {
        loginTime = loginTimeValue;
    }

    public static void setDiamonds(long diamondsValue) {
        diamonds = diamondsValue;
    }

    public static void setGold(long goldValue) {
        gold = goldValue;
    }

    public static void setVipLevel(short vipLevelValue) {
        vipLevel = vipLevelValue;
    }

    public static void setHeroLevel(short heroLevelValue) {
        heroLevel = heroLevelValue;
    }

    public static void setHeroStar(short heroStarValue) {
        heroStar = heroStarValue;
    }

    public static void setHeroQuality(short heroQualityValue) {
        heroQuality = heroQualityValue;
    }

    public static void setTitle(String titleValue) {
        title = titleValue;
    }

    public static void setSubtitle(String subtitleValue) {
        subtitle = subtitleValue;
    }

    public static void setStage(int s) {
        stage = s;
    }

    public static void setRound(int r) {
        round = r;
    }

    /**
     * The parameter shadows the field, so the field is written through the class name. Only -1
     * clears the other job fields, to "" and 0. Friend and blocked lists and timers are not
     * touched, unlike reset.
     */
    public static void setJobId(long jobId) {
        GameState.jobId = jobId;
        if (jobId == -1) {
            playerName = "";
            round = stage = 0;
            timeBonus = 0;
            bonus = coins = lives = 0;
            nickname = "";
            guildName = "";
            guildTag = "";
        }
    }

    public static void setPlayerName(String name) {
        playerName = name;
    }

    public static void setNickname(String name) {
        nickname = name;
    }

    public static void setGuildName(String name) {
        guildName = name;
    }

    public static void setSlotCount(int v) {
        slotCount = v;
    }

    public static void setDisplayName(String value) {
        displayName = value;
    }

    public static void setAccountName(String value) {
        accountName = value;
    }

    public static void setAccountLevel(int value) {
        accountLevel = value;
    }

    public static void setLastMessage(String v) {
        lastMessage = v;
    }

    public static void setLoginDays(long l) {
        loginDays = l;
    }

    /**
     * name must not be null, because name.equals is called on it.
     */
    public static int classifyName(String name) {
        // 1：与 accountName 相同；2：在 friendNames 中；3：在 blockedNames 中；否则 0
        int v = 0;
        // An account match wins, so the friend and blocked lists are not searched for the player's
        // own name.
        if (accountName != null && name.equals(accountName)) {
            v = 1;
        } else if (friendNames != null) {
            for (int i = 0; i < friendNames.length; i++) {
                if (friendNames[i].equals(name)) {
                    v = 2;
                    break;
                }
            }
        }
        // The blocked list is checked only when no earlier match was found, so a name in both
        // lists gives 2, not 3.
        if (v == 0 && blockedNames != null) {
            for (int i = 0; i < blockedNames.length; i++) {
                if (blockedNames[i].equals(name)) {
                    v = 3;
                    break;
                }
            }
        }

        return v;
    }

    // 解析服务端状态包：首字节为 1 时清除会话，否则按字段编号逐项更新；最后读取可选的物品名称表。
    public static void applyServerState(String state) {
        // The values are read one after another from the same state. Each field number's reads
        // must match what the server wrote; an unrecognized number reads nothing here and leaves
        // the following reads out of step.
        byte code = BaseIO.readByte(state);
        // Code 1 clears the session and asks GameFlow for change prompt 0. No field updates
        // follow, but the item table flag at the end is still read.
        if (code == 1) {
            setSessionId(-1);
            GameFlow.promptCountryChange(0);
        } else {
            // The packet carries a millisecond offset: with an offset of 30000, countdownEnd lands
            // 30 s ahead and getRemainingSeconds starts at 30.
            countdownEnd = GameFlow.currentTimeMs() + BaseIO.readInt(state);

            // The count is a signed byte, so one packet holds at most 127 updates, and a negative
            // count runs the loop zero times.
            int count = BaseIO.readByte(state);
            for (int pos = 0; pos < count; pos++) {
                byte field = BaseIO.readByte(state);
                // A new session id triggers change prompt 1 only when it differs from the stored
                // one, so resending the current id prompts nothing.
                if (field == -1) {
                    long next = BaseIO.readLong(state);
                    if (sessionId != next) {
                        sessionId = next;
                        GameFlow.promptCountryChange(1);
                    }
                } else if (field == 0) {
                    rankTier = BaseIO.readInt(state);
                } else if (field == 1) {
                    accountLevel = BaseIO.readInt(state);
                } else if (field == 2) {
                    sessionTime = BaseIO.readLong(state);
                } else if (field == 3) {
                    loginTime = BaseIO.readLong(state);
                } else if (field == 4) {
                    level = BaseIO.readInt(state);
                } else if (field == 5) {
                    gold = BaseIO.readLong(state);
                } else if (field == 6) {
                    diamonds = BaseIO.readLong(state);
                } else if (field == 7) {
                    vipLevel = BaseIO.readShort(state);
                } else if (field == 8) {
                    heroLevel = BaseIO.readShort(state);
                } else if (field == 9) {
                    heroStar = BaseIO.readShort(state);
                } else if (field == 10) {
                    heroQuality = BaseIO.readShort(state);
                } else if (field == 11) {
                    title = BaseIO.readUTF(state);
                } else if (field == 12) {
                    subtitle = BaseIO.readUTF(state);
                } else if (field == 13) {
                    // Field 13 carries two values, the last-login time followed by the signature
                    // text.
                    lastLoginTime = BaseIO.readLong(state);
                    signature = BaseIO.readUTF(state);
                } else if (field == 14) {
                    // Field 14 carries two values, the VIP expiry followed by the avatar URL.
                    vipExpire = BaseIO.readLong(state);
                    avatarUrl = BaseIO.readUTF(state);
                } else if (field == 15) {
                    experience = BaseIO.readLong(state);
                } else if (field == 16) {
                    maxExperience = BaseIO.readLong(state);
                } else if (field == 17) {
                    nextLevelExp = BaseIO.readLong(state);
                } else if (field == 18) {
                    vipExp = BaseIO.readLong(state);
                } else if (field == 19) {
                    energy = BaseIO.readLong(state);
                } else if (field == 20) {
                    maxEnergy = BaseIO.readLong(state);
                } else if (field == 21) {
                    stamina = BaseIO.readLong(state);
                } else if (field == 22) {
                    maxStamina = BaseIO.readLong(state);
                } else if (field == 23) {
                    cooldown = BaseIO.readLong(state);
                } else if (field == 24) {
                    reviveTime = BaseIO.readLong(state);
                } else if (field == 25) {
                    shield = BaseIO.readLong(state);
                } else if (field == 26) {
                    shieldMax = BaseIO.readLong(state);
                } else if (field == 27) {
                    // Read as a short and widened into the int field.
                    seasonId = BaseIO.readShort(state);
                } else if (field == 28) {
                    petLevel = BaseIO.readShort(state);
                } else if (field == 29) {
                    rankIndex = BaseIO.readShort(state);
                } else if (field == 30) {
                    // The job fields are cleared only on a change from a real job to -1. An update
                    // that is already -1 just stores it, and setJobId then writes the same -1 back
                    // before clearing.
                    long prev = jobId;
                    jobId = BaseIO.readLong(state);
                    if (prev != -1 && jobId == -1) {
                        setJobId(jobId);
                    }
                } else if (field == 31) {
                    playerName = BaseIO.readUTF(state);
                } else if (field == 32) {
                    stage = BaseIO.readShort(state);
                } else if (field == 33) {
                    round = BaseIO.readShort(state);
                } else if (field == 34) {
                    timeBonus = BaseIO.readLong(state);
                } else if (field == 35) {
                    bonus = BaseIO.readShort(state);
                } else if (field == 36) {
                    lives = BaseIO.readShort(state);
                } else if (field == 37) {
                    // Coins come as one byte in this packet, while loadSnapshot reads them as a
                    // short.
                    coins = BaseIO.readByte(state);
                } else if (field == 38) {
                    nickname = BaseIO.readUTF(state);
                } else if (field == 39) {
                    guildName = BaseIO.readUTF(state);
                } else if (field == 40) {
                    guildTag = BaseIO.readUTF(state);
                } else if (field == 41) {
                    // A signed byte count; the previous friend list is discarded even when the new
                    // count is 0.
                    int amt = BaseIO.readByte(state);
                    friendNames = new String[amt];
                    for (int j = 0; j < amt; j++) {
                        friendNames[j] = BaseIO.readUTF(state);
                    }
                } else if (field == 42) {
                    int amt = BaseIO.readByte(state);
                    blockedNames = new String[amt];
                    for (int j = 0; j < blockedNames.length; j++) {
                        blockedNames[j] = BaseIO.readUTF(state);
                    }
                } else if (field == 43) {
                    setSlotCount(BaseIO.readByte(state));
                } else if (field == 44) {
                    lastMessage = BaseIO.readUTF(state);
                    // loginDays follows lastMessage in the same field and is read as an int, then
                    // widened to long.
                    loginDays = BaseIO.readInt(state);
                } else if (field == 45) {
                    mode = BaseIO.readByte(state);
                } else if (field == 46) {
                    // Field 46 carries three values in this order, the same three that
                    // loadSnapshot reads after playerName.
                    bonusA = BaseIO.readShort(state);
                    penalty = BaseIO.readInt(state);
                    penaltyMax = BaseIO.readInt(state);
                } else if (field == 47) {
                    serverTime = BaseIO.readLong(state);
                }
            }
        }

        // This flag is read after both branches, so every state packet ends with it. When it is
        // false, the earlier item name table stays in place.
        boolean more = BaseIO.readBoolean(state);
        if (more) {
            // The outer count gives the number of groups, and each group has its own count
            // followed by id and name pairs. Two groups of 2 and 1 items read 3 pairs in all.
            int amt = BaseIO.readByte(state);
            itemIds = new short[amt][];
            itemNames = new String[amt][];
            for (int j = 0; j < itemIds.length; j++) {
                int amt2 = BaseIO.readByte(state);
                itemIds[j] = new short[amt2];
                itemNames[j] = new String[amt2];
                for (int k = 0; k < itemIds[j].length; k++) {
                    //物品的id
                    itemIds[j][k] = BaseIO.readShort(state);
                    //物品的名字
                    itemNames[j][k] = BaseIO.readUTF(state);
                }
            }
        }
    }

    public static void loadFlags(String state) {
        // A negative count byte makes new boolean[amt] throw NegativeArraySizeException; otherwise
        // the old flags are replaced entirely.
        byte amt = BaseIO.readByte(state);
        flags = new boolean[amt];
        for (int i = 0; i < flags.length; i++) {
            flags[i] = BaseIO.readBoolean(state);
        }
    }

    public static void loadSnapshot(String state) {
        // jobId is written directly rather than through setJobId, so a -1 here clears nothing by
        // itself. Every job field is overwritten by the reads that follow anyway.
        jobId = BaseIO.readLong(state);
        playerName = BaseIO.readUTF(state);
        bonusA = BaseIO.readShort(state);
        penalty = BaseIO.readInt(state);
        penaltyMax = BaseIO.readInt(state);
        stage = BaseIO.readShort(state);
        round = BaseIO.readShort(state);
        timeBonus = BaseIO.readLong(state);
        bonus = BaseIO.readShort(state);
        lives = BaseIO.readShort(state);
        coins = BaseIO.readShort(state);
        nickname = BaseIO.readUTF(state);
        guildName = BaseIO.readUTF(state);
        guildTag = BaseIO.readUTF(state);
    }

    public static void loadTimers(String state) {
        // Reads the twelve values that state fields 15 to 26 update one at a time, as consecutive
        // longs.
        experience = BaseIO.readLong(state);
        maxExperience = BaseIO.readLong(state);
        nextLevelExp = BaseIO.readLong(state);
        vipExp = BaseIO.readLong(state);
        energy = BaseIO.readLong(state);
        maxEnergy = BaseIO.readLong(state);
        stamina = BaseIO.readLong(state);
        maxStamina = BaseIO.readLong(state);
        cooldown = BaseIO.readLong(state);
        reviveTime = BaseIO.readLong(state);
        shield = BaseIO.readLong(state);
        shieldMax = BaseIO.readLong(state);
    }

    public static void loadProfile(String state) {
        // sessionId is stored without comparing it to the old value, so unlike state field -1 no
        // change prompt is raised.
        sessionId = BaseIO.readLong(state);
        displayName = BaseIO.readUTF(state);
        rankTier = BaseIO.readInt(state);
        accountName = BaseIO.readUTF(state);
        accountLevel = BaseIO.readInt(state);
        sessionTime = BaseIO.readLong(state);
        loginTime = BaseIO.readLong(state);
        level = BaseIO.readInt(state);
        gold = BaseIO.readLong(state);
        diamonds = BaseIO.readLong(state);
        vipLevel = BaseIO.readShort(state);
        heroLevel = BaseIO.readShort(state);
        heroStar = BaseIO.readShort(state);
        heroQuality = BaseIO.readShort(state);
        title = BaseIO.readUTF(state);
        subtitle = BaseIO.readUTF(state);
        lastLoginTime = BaseIO.readLong(state);
        signature = BaseIO.readUTF(state);
        vipExpire = BaseIO.readLong(state);
        avatarUrl = BaseIO.readUTF(state);
        serverTime = BaseIO.readLong(state);
    }

    /**
     * Set by state field 13 and by loadProfile; getSignature returns it.
     */
    public static String signature;
    // 倒计时结束的本地时间（毫秒），由 applyServerState 设置。
    public static long countdownEnd;

    // members MailScreen uses
    /** The mail lists leave out their status icons in lite mode: mode (state field 45) 1. */
    public static boolean isLiteMode() {
        // mode is written only by state field 45, so before that packet it is 0 and the check is
        // false.
        return mode == 1;
    }
}
