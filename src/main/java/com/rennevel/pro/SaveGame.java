/*
 * Holds one player's saved progress: currencies, counters, settings, unlock flags, career stars,
 * achievements, market, assignment and box state, and 32 car slots. It turns that progress into a
 * JSON string passed through CryptoUtil with a fixed seed, and reads it back the same way. Gold,
 * ruby and fuel are kept as GameActivity.rs plus seven times the amount, and rating as
 * GameActivity.rs plus the amount, so reads and writes should go through the accessor methods; the
 * JSON holds the plain amounts. Every constructor runs the no-arg constructor first so car slots
 * exist, then runs zero() or loadFromJson(), which itself starts with zero().
 */
package com.rennevel.pro;

import android.content.SharedPreferences;
import android.os.SystemClock;
import android.util.Log;

import com.rennevel.pro.tool.AssignmentManager;
import com.rennevel.pro.tool.BoxInventory;
import com.rennevel.pro.tool.CryptoUtil;

import java.util.Locale;

import org.json.JSONObject;

public class SaveGame {

    /**
     * Save data version.
     */
    private static final String SERIAL_VERSION = "1.0";

    /**
     * The same value is passed to encrypt in toString() and decrypt in loadFromJson(); both must
     * agree for a stored string to be read back.
     */
    private static final String SEED = "6034";

    /**
     * Sizes bAchievement and sets how many bAchievement keys are written and read, so changing it
     * changes which keys old saves must contain.
     */
    private static final int DEF_MAX_ACHIEVEMENT = 32;

    public boolean bNotFirst;

    public int iExp;

    /**
     * Encoded values: an amount n is held as GameActivity.rs + n * 7, so amount 5 is rs + 35. Read
     * and change them through gold(), ruby() and fuel() rather than directly.
     */
    private int iGold, iRuby, iFuel;

    /**
     * Encoded as GameActivity.rs plus the rating itself, with no factor of 7, unlike gold, ruby
     * and fuel.
     */
    private int iRating;

    public int iWin, iLose, iStreak;

    public int iBoughtRuby;

    public boolean musicDisabled;
    public boolean soundDisabled;
    public boolean bLeftWheel;
    public boolean bRightDriver;
    public boolean bAccelDisabled;
    public boolean bRated;

    public int iCountTopRace, iCountInsurance, iCountManufacture, iCountEquip, iCountUpgrade, iCountAssemble;

    public int iCouponRecycle;

    public int iTravelSecond;
    public int iTravelDistance;
    public int iDriftDistance;
    public int iAccident;
    public int iMissionSuccess;
    public int iWheelSensitivity;
    public int iTicketTopRace;

    public int iMaxSpeed;

    public static boolean bRenderLow = false;

    public boolean bOpenLab;
    public boolean bOpenTopRacer;
    public boolean bOpenTournament;
    public boolean bOpenTaxi;

    public boolean bOpenChampionship;

    public int iEarnedRuby;
    public int iTaxiDistance, iTaxiPassenger, iTaxiFare;
    public int iChampionTry, iChampionComplete, iChampionBest;

    /**
     * Indexed by car slot; toString() and loadFromJson() walk it with DEF_MAX_SAVE_CAR, which
     * equals its length of 32.
     */
    public final int[] iLabUnlocked = new int[32];

    public long lLastFreeBoxTime, lLastRefillTime;

    /**
     * toString() does not write lBootTime itself but the current seconds since device boot;
     * loading puts that value here. lCurTime is written and read unchanged.
     */
    public long lBootTime, lCurTime;

    private static final int DEF_MAX_SAVE_CAR = 32;

    private static final int DEF_MAX_PARTS = 6;

    /**
     * 200 rows of 15 entries each; only the low two bits of each byte survive a save, so values
     * stay in 0..3.
     */
    public final byte[] iCareerStar = new byte[200 * 15];

    public final AssignmentManager assign = new AssignmentManager();

    public final Market market = new Market();

    public final BoxInventory multiInventory = new BoxInventory();

    /**
     * Filled by the no-arg constructor, which every other constructor calls first, so no slot is
     * null when zero() or loadFromJson() touch it.
     */
    public final CarData[] cars = new CarData[DEF_MAX_SAVE_CAR];

    /**
     * Checksum stored beside gold and ruby and compared on load. Example: 1500 gives (1500 % 7) *
     * 1500 + 1500 / 1000 = 2 * 1500 + 1 = 3001.
     */
    private int iGetCS(int i) {
        return (i % 7) * i + (i / 1000);
    }

    public int fuel() {
        // Integer division; the setters only add multiples of 7, so the subtraction divides
        // exactly for values set here.
        return (iFuel - GameActivity.rs) / 7;
    }

    /**
     * Takes a signed delta and floors at an amount of zero. Example: with fuel 3, fuel(-5) would
     * give -2, so iFuel is reset to rs (fuel 0).
     */
    public void fuel(int i) {
        if ((iFuel += i * 7) < GameActivity.rs) iFuel = GameActivity.rs;
    }

    public void fuelMax() {
        // Raises fuel to 10 but leaves any higher amount as it is.
        if (iFuel < GameActivity.rs + 10 * 7) iFuel = GameActivity.rs + 10 * 7;
    }

    public int rating() {
        return iRating - GameActivity.rs;
    }

    public void rating(int i) {
        // Adds the raw delta because rating carries no factor of 7.
        iRating += i;
    }

    public void ratingSet(int i) {
        iRating = i + GameActivity.rs;
    }

    public int gold() {
        return (iGold - GameActivity.rs) / 7;
    }

    public void gold(int i) {
        // Floors at zero, then caps at 3,200,000. Example: with gold 3,199,990, gold(50) stores
        // the cap, so gold() returns 3,200,000.
        if ((iGold += i * 7) < GameActivity.rs) iGold = GameActivity.rs;
        if (iGold > GameActivity.rs + 3200000 * 7) iGold = GameActivity.rs + 3200000 * 7;
    }

    public int ruby() {
        return (iRuby - GameActivity.rs) / 7;
    }

    public void ruby(int i) {
        // Same pattern as gold(int), with a cap of 8000 rubies.
        if ((iRuby += i * 7) < GameActivity.rs) iRuby = GameActivity.rs;
        if (iRuby > GameActivity.rs + 8000 * 7) iRuby = GameActivity.rs + 8000 * 7;
    }

    public boolean isZero() {
        // Amounts move in steps of 7 from rs, so below rs + 1 means an amount of 0 or less; loaded
        // amounts are not clamped.
        return iGold < GameActivity.rs + 1 && iRuby < GameActivity.rs + 1;
    }

    public boolean[] bAchievement = new boolean[DEF_MAX_ACHIEVEMENT];

    /**
     * Stores the encrypted save data under the given key, and the plain JSON under "game".
     */
    public void save(SharedPreferences preferences, String key) {
        SharedPreferences.Editor editor = preferences.edit();
        // toString() refreshes strToStringOrg as a side effect, which is why the "game" entry is
        // put after this line; apply() writes the edit asynchronously.
        editor.putString(key, toString());
        editor.putString("game", strToStringOrg);
        editor.apply();
    }

    /**
     * get current save data into a byte array
     * @return byte array
     */
    public byte[] toBytes() {
        // getBytes() uses the platform default charset, matching new String(data) in the byte[]
        // constructor.
        return (this.toString().getBytes());
    }

    /**
     * Results of the latest toString() call, encrypted and plain; both stay null until toString()
     * first runs.
     */
    public String strToString = null;
    public String strToStringOrg = null;

    /**
     * Saves the data as JSON. The returned string is encrypted with the key, so clients must call the corresponding load method
     * for the same key.
     */
    @Override
    public String toString() {
        try {
            JSONObject json = new JSONObject();

            json.put("version", SERIAL_VERSION);

            json.put("bNotFirst", bNotFirst);
            json.put("bOpenLab", bOpenLab);
            json.put("bOpenTopRacer", bOpenTopRacer);
            json.put("bOpenTournament", bOpenTournament);
            json.put("bOpenTaxi", bOpenTaxi);
            json.put("bOpenChampionship", bOpenChampionship);

            json.put("iCountTopRace", iCountTopRace);
            json.put("iCountInsurance", iCountInsurance);
            json.put("iCountManufacture", iCountManufacture);
            json.put("iCountEquip", iCountEquip);
            json.put("iCountUpgrade", iCountUpgrade);
            json.put("iCountAssemble", iCountAssemble);

            json.put("musicDisabled", musicDisabled);
            json.put("soundDisabled", soundDisabled);

            json.put("bLeftWheel", bLeftWheel);

            json.put("bAccelDisabled", bAccelDisabled);

            json.put("bRightDriver", bRightDriver);

            json.put("bRated", bRated);

            // Clamps the field itself to -4..4, so calling toString() can change iWheelSensitivity
            // as well as returning text.
            if(iWheelSensitivity < -4) iWheelSensitivity = -4;
            if(iWheelSensitivity > 4) iWheelSensitivity = 4;
            json.put("iWheelSensitivity", iWheelSensitivity);

            json.put("lLastFreeBoxTime", lLastFreeBoxTime);
            json.put("lLastRefillTime", lLastRefillTime);
            // The current SystemClock.elapsedRealtime() in seconds, not the lBootTime field.
            json.put("lBootTime", SystemClock.elapsedRealtime()/1000);
            json.put("lCurTime", lCurTime);

            // Plain amounts; loadFromJson() rebuilds the encoded form as rs + n * 7.
            json.put("iGold", (iGold - GameActivity.rs) / 7);
            json.put("iRuby", (iRuby - GameActivity.rs) / 7);
            json.put("iFuel", (iFuel - GameActivity.rs) / 7);

            json.put("iCouponRecycle", iCouponRecycle);

            json.put("iBoughtRuby", iBoughtRuby);

            json.put("iExp", iExp);

            json.put("iTravelSecond", iTravelSecond);
            json.put("iTravelDistance", iTravelDistance);
            json.put("iDriftDistance", iDriftDistance);
            json.put("iAccident", iAccident);
            json.put("iMissionSuccess", iMissionSuccess);
            // Rating is only offset, so no division by 7 here.
            json.put("iRating", iRating - GameActivity.rs);
            json.put("iWin", iWin);
            json.put("iLose", iLose);
            json.put("iStreak", iStreak);

            json.put("iTicketTopRace", iTicketTopRace);

            json.put("iMaxSpeed", iMaxSpeed);
            json.put("iEarnedRuby", iEarnedRuby);
            json.put("iTaxiDistance", iTaxiDistance);
            json.put("iTaxiPassenger", iTaxiPassenger);
            json.put("iTaxiFare", iTaxiFare);

            json.put("iChampionTry", iChampionTry);
            json.put("iChampionComplete", iChampionComplete);
            json.put("iChampionBest", iChampionBest);

            // Checksums of the plain amounts; loadFromJson() recomputes them from the loaded gold
            // and ruby and calls zero() on any mismatch.
            json.put("iGCS", iGetCS(gold()));
            json.put("iRCS", iGetCS(ruby()));

            json.put("lAssignGenTime", assign.lAssignGenTime);
            // One received flag and one count per assignment, keyed by index; the loader reads the
            // same DEF_MAX_ASSIGNS keys.
            for (int i = 0; i < AssignmentManager.DEF_MAX_ASSIGNS; i++) {
                json.put("bAssignReceived" + i, assign.assigns[i].bReceived);
                json.put("iAssignCount" + i, assign.assigns[i].iCountCompleted);
            }

            json.put("lMarketGenTime", market.lMarketGenTime);
            // Exactly three market goods are written, matching the three the loader reads.
            for (int i = 0; i < 3; i++) {
                json.put("iGoodType" + i, market.goods[i].iType);
                json.put("iGoodCar" + i, market.goods[i].iCar);
                json.put("iGoodPart" + i, market.goods[i].iPart);
                json.put("iGoodAbility" + i, market.goods[i].iAbility);
                json.put("iGoodQuantity" + i, market.goods[i].iQuantity);
                json.put("iGoodPrice" + i, market.goods[i].iPrice);
            }

            // Exactly four box slots are written and read back.
            for (int i = 0; i < 4; i++) {
                json.put("iMultiState" + i, multiInventory.boxes[i].iState);
                json.put("iMultiType" + i, multiInventory.boxes[i].iType);
                json.put("lMultiStartTime" + i, multiInventory.boxes[i].lStartTime);
            }

            // Packs 15 two-bit values into one int, 30 bits in all. Example: entries 1, 2, 0, ...
            // give 1 + (2 << 2) = 9.
            for (int i = 0; i < 200; i++) {
                int n = 0;
                for (int j = 0; j < 15; j++)
                    n += (iCareerStar[i * 15 + j] & 3) << (j * 2);
                json.put("iCareerStar" + i, n);
            }

            for (int i = 0; i < DEF_MAX_ACHIEVEMENT; i++) {
                json.put("bAchievement" + i, bAchievement[i]);
            }

            for (int i = 0; i < DEF_MAX_SAVE_CAR; i++) {
                json.put("iLabUnlocked" + i, iLabUnlocked[i]);

                json.put("iStage" + i, cars[i].iStage);
                json.put("iCouponParts" + i, cars[i].iCouponParts);
                json.put("iCouponStage" + i, cars[i].iCouponStage);

                json.put("iRecord" + i, cars[i].iRecord);
                json.put("iRecordPR" + i, cars[i].iRecordPR);

                json.put("iInsurance" + i, cars[i].iInsurance);
                // The "p" separator keeps keys unique once k passes 9: without it, car 1 record 12
                // and car 11 record 2 would both be "iRecords112"; with it they are "iRecords1p12"
                // and "iRecords11p2".
                for (int k = 0; k < 16; k++) {
                    json.put("iRecords" + i + "p" + k, cars[i].iRecords[k]);
                }
                // Keys have no separator but stay unique because j is one digit: car 1 damage 2 is
                // "iDamage12", while car 12 always gets three digits, such as "iDamage120".
                for (int j = 0; j < 3; j++)
                    json.put("iDamage" + i + j, cars[i].iDamage[j]);
                for (int m = 0; m < DEF_MAX_PARTS; m++)
                    for (int n = 0; n < 9; n++) {
                        // m and n are single digits, so keys stay unique: car 1, part 2, slot 3 is
                        // "iParts123", while car 12, part 3, slot 4 is "iParts1234".
                        json.put("iParts" + i + m + n, cars[i].iParts[m][n]);
                    }
            }

            strToStringOrg = json.toString();
            // Both forms are kept: save() stores the plain JSON under "game" and this result under
            // the caller's key.
            strToString = CryptoUtil.encrypt(SEED, strToStringOrg);
            return strToString;
        } catch (Exception e) {
            // Any failure from building the JSON or from encrypt surfaces as an unchecked
            // exception, so save() and toBytes() throw too.
            throw new RuntimeException("Error converting save data to JSON.", e);
        }
    }

    /**
     * Default constructor. Creates the car slots without loading any data.
     */
    public SaveGame() {

        for (int i = 0; i < DEF_MAX_SAVE_CAR; i++) {
            cars[i] = new CarData(i);
        }
    }

    /**
     * Loads the save data stored under the given key.
     */
    public SaveGame(SharedPreferences preferences, String key) {
        this();
        // A missing key returns "", which loadFromJson() treats as no save, leaving the zero()
        // defaults.
        loadFromJson(preferences.getString(key, ""));
    }

    /**
     * Loads the save data from an encrypted string, if one is given.
     */
    public SaveGame(String data) {
        this();
        // A null or empty string gets the zero() defaults, the empty one through loadFromJson.
        if (data == null) {
            zero();
            return;
        }
        loadFromJson(data);
    }

    /**
     * Loads the save data from an encrypted byte array, if one is given.
     */
    public SaveGame(byte[] data) {
        this();
        if (data == null) {
            zero();
            return;
        }
        // Decoded with the platform default charset, matching toBytes().
        loadFromJson(new String(data));
    }

    /**
     * Clears up data.
     */
    public void zero() {
        // Resets to a new-player state. bNotFirst, bLeftWheel, lLastRefillTime, lBootTime and
        // lCurTime are left as they are.
        soundDisabled = false;
        musicDisabled = false;
        bAccelDisabled = false;

        bOpenLab = false;
        bOpenTopRacer = false;
        bOpenTournament = false;
        bOpenTaxi = false;

        bOpenChampionship = false;

        bRated = false;

        // An amount of 0 in the encoded form.
        iRuby = GameActivity.rs + 0 * 7;
        iGold = GameActivity.rs + 0 * 7;
        iCountTopRace = 0;
        iCountInsurance = 0;
        iBoughtRuby = 0;
        iCountManufacture = 0;
        iCountEquip = 0;
        iCountUpgrade = 0;
        iCountAssemble = 0;

        try {
            // Sets bRightDriver from the default locale's country: false for "kr", true for the
            // listed codes, and unchanged for any other country.
            String country = Locale.getDefault().getCountry();
            if (country.equalsIgnoreCase("kr")) {
                //South Korea (Republic of Korea)
                bRightDriver = false;
            } else if (country.equalsIgnoreCase("ai") //Anguilla
                    || country.equalsIgnoreCase("ag") //Antigua and Barbuda
                    || country.equalsIgnoreCase("au") //Australia
                    || country.equalsIgnoreCase("bs") //Bahamas
                    || country.equalsIgnoreCase("bd") //Bangladesh
                    || country.equalsIgnoreCase("bb") //Barbados
                    || country.equalsIgnoreCase("bm") //Bermuda
                    || country.equalsIgnoreCase("bt") //Bhutan
                    || country.equalsIgnoreCase("bw") //Botswana
                    || country.equalsIgnoreCase("bn") //Brunei Darussalam

                    || country.equalsIgnoreCase("ky") //Cayman Islands
                    || country.equalsIgnoreCase("cx") //Christmas Island
                    || country.equalsIgnoreCase("ck") //Cook Islands
                    || country.equalsIgnoreCase("cy") //Cyprus

                    || country.equalsIgnoreCase("dm") //Dominica

                    || country.equalsIgnoreCase("fk") //Falkland Islands/Malvinas
                    || country.equalsIgnoreCase("fj") //Fiji

                    || country.equalsIgnoreCase("gd") //Grenada
                    || country.equalsIgnoreCase("gy") //Guyana

                    || country.equalsIgnoreCase("hk") //Hong Kong
                    || country.equalsIgnoreCase("in") //India
                    || country.equalsIgnoreCase("id") //Indonesia
                    || country.equalsIgnoreCase("ie") //Ireland
                    || country.equalsIgnoreCase("jm") //Jamaica
                    || country.equalsIgnoreCase("jp") //Japan
                    || country.equalsIgnoreCase("je") //Jersey

                    || country.equalsIgnoreCase("ke") //Kenya
                    || country.equalsIgnoreCase("ki") //Kiribati

                    || country.equalsIgnoreCase("ls") //Lesotho

                    || country.equalsIgnoreCase("mo") //Macao
                    || country.equalsIgnoreCase("mw") //Malawi
                    || country.equalsIgnoreCase("my") //Malaysia
                    || country.equalsIgnoreCase("mv") //Maldives
                    || country.equalsIgnoreCase("mt") //Malta
                    || country.equalsIgnoreCase("mu") //Mauritius
                    || country.equalsIgnoreCase("ms") //Montserrat
                    || country.equalsIgnoreCase("mz") //Mozambique

                    || country.equalsIgnoreCase("np") //Nepal
                    || country.equalsIgnoreCase("nz") //New Zealand

                    || country.equalsIgnoreCase("pk") //Pakistan
                    || country.equalsIgnoreCase("pg") //Papua New Guinea

                    || country.equalsIgnoreCase("sg") //Singapore
                    || country.equalsIgnoreCase("sb") //Solomon Islands
                    || country.equalsIgnoreCase("za") //South Africa
                    || country.equalsIgnoreCase("lk") //Sri Lanka

                    || country.equalsIgnoreCase("th") //Thailand
                    || country.equalsIgnoreCase("tt") //Trinidad and Tobago

                    || country.equalsIgnoreCase("ug") //Uganda
                    || country.equalsIgnoreCase("gb") //United Kingdom (Great Britain)

                    || country.equalsIgnoreCase("zm") //Zambia
                    || country.equalsIgnoreCase("zw") //Zimbabwe
                    ) {
                bRightDriver = true;
            }
        } catch (Exception e) {

        }

        iExp = 0;
        // A new player starts with 10 fuel, the same level fuelMax() restores.
        iFuel = GameActivity.rs + 10 * 7;
        iRating = GameActivity.rs + 0 * 7;
        iCouponRecycle = 0;
        iWin = 0;
        iLose = 0;
        iStreak = 0;
        iBoughtRuby = 0;

        iTravelSecond = 0;
        iTravelDistance = 0;
        iDriftDistance = 0;
        iAccident = 0;
        iMissionSuccess = 0;
        iWheelSensitivity = 0;
        iTicketTopRace = 0;
        iMaxSpeed = 0;

        iEarnedRuby = 0;
        iTaxiDistance = 0;
        iTaxiPassenger = 0;
        iTaxiFare = 0;

        iChampionTry = 0;
        iChampionBest = 0;
        iChampionComplete = 0;

        for (int i = 0; i < DEF_MAX_ACHIEVEMENT; i++) {
            bAchievement[i] = false;
        }
        for (int i = 0; i < 200 * 15; i++) {
            iCareerStar[i] = 0;
        }
        for (int i = 0; i < DEF_MAX_SAVE_CAR; i++) {
            iLabUnlocked[i] = 0;
        }
        // All slots are cleared before car 0 gets its starting values: stage 1, insurance 50000,
        // and the first entry of each of its six part rows set to 1.
        for (int i = 0; i < DEF_MAX_SAVE_CAR; i++) {
            cars[i].clear();
        }

        // default car
        cars[0].iStage = 1;
        cars[0].iInsurance = 50000;
        for (int i = 0; i < DEF_MAX_PARTS; i++)
            cars[0].iParts[i][0] = 1;

        // Boxes are cleared, and market and assignments are regenerated with the same fixed time
        // value that is then stored in lLastFreeBoxTime.
        multiInventory.clear();

        market.generate(1485000000L);
        assign.generate(1485000000L);

        lLastFreeBoxTime = 1485000000L;
    }

    /**
     * Load data.
     */
    public void loadFromJson(String json) {
        // Defaults come first, so every early return below leaves a complete new-player save.
        zero();

        if (json == null)
            return;
        if (json.trim().equals(""))
            return;

        try {
            // A string that fails to decrypt is treated like an empty save.
            json = CryptoUtil.decrypt(SEED, json);
        } catch (Exception e) {
            return;
        }

        if (json.trim().equals(""))
            return;
        JSONObject jsonObject;
        try {
            // Text that is not valid JSON also leaves the defaults.
            jsonObject = new JSONObject(json);
        } catch (Exception e) {
            return;
        }

        try {
            // A version other than SERIAL_VERSION throws inside this block, and its own catch logs
            // it, so none of this block loads, while the later blocks still run.
            String versionString = jsonObject.getString("version");
            if (!versionString.equals(SERIAL_VERSION)) {
                throw new RuntimeException("Unexpected loot format " + versionString);
            }

            // In this block, the first missing or mistyped key stops the rest of it: fields read
            // before it keep their loaded values, later ones keep the zero() defaults.
            bNotFirst = jsonObject.getBoolean("bNotFirst");
            bRightDriver = jsonObject.getBoolean("bRightDriver");
            bOpenLab = jsonObject.getBoolean("bOpenLab");
            bOpenTopRacer = jsonObject.getBoolean("bOpenTopRacer");
            bOpenTournament = jsonObject.getBoolean("bOpenTournament");

            iCountTopRace = jsonObject.getInt("iCountTopRace");
            iCountInsurance = jsonObject.getInt("iCountInsurance");
            iCountManufacture = jsonObject.getInt("iCountManufacture");
            iCountEquip = jsonObject.getInt("iCountEquip");
            iCountUpgrade = jsonObject.getInt("iCountUpgrade");
            iCountAssemble = jsonObject.getInt("iCountAssemble");
            iBoughtRuby = jsonObject.getInt("iBoughtRuby");

            musicDisabled = jsonObject.getBoolean("musicDisabled");
            soundDisabled = jsonObject.getBoolean("soundDisabled");

            bLeftWheel = jsonObject.getBoolean("bLeftWheel");

            bAccelDisabled = jsonObject.getBoolean("bAccelDisabled");

            bRated = jsonObject.getBoolean("bRated");

            lLastFreeBoxTime = jsonObject.getLong("lLastFreeBoxTime");
            lLastRefillTime = jsonObject.getLong("lLastRefillTime");
            lBootTime = jsonObject.getLong("lBootTime");
            lCurTime = jsonObject.getLong("lCurTime");

            // Rebuilds the encoded form from the plain amounts; loaded values are not clamped to
            // the setters' limits.
            iGold = GameActivity.rs + jsonObject.getInt("iGold") * 7;
            iRuby = GameActivity.rs + jsonObject.getInt("iRuby") * 7;
            iFuel = GameActivity.rs + jsonObject.getInt("iFuel") * 7;

            iCouponRecycle = jsonObject.getInt("iCouponRecycle");

            iTravelSecond = jsonObject.getInt("iTravelSecond");
            iTravelDistance = jsonObject.getInt("iTravelDistance");
            iDriftDistance = jsonObject.getInt("iDriftDistance");
            iExp = jsonObject.getInt("iExp");
            iAccident = jsonObject.getInt("iAccident");
            iMissionSuccess = jsonObject.getInt("iMissionSuccess");
            iWheelSensitivity = jsonObject.getInt("iWheelSensitivity");

            // Offset only, matching how toString() wrote it.
            iRating = GameActivity.rs + jsonObject.getInt("iRating");
            iWin = jsonObject.getInt("iWin");
            iLose = jsonObject.getInt("iLose");
            iStreak = jsonObject.getInt("iStreak");

            iTicketTopRace = jsonObject.getInt("iTicketTopRace");

            assign.lAssignGenTime = jsonObject.getLong("lAssignGenTime");

            for (int i = 0; i < AssignmentManager.DEF_MAX_ASSIGNS; i++) {
                assign.assigns[i].bReceived = jsonObject.getBoolean("bAssignReceived" + i);
                assign.assigns[i].iCountCompleted = jsonObject.getInt("iAssignCount" + i);
            }

            market.lMarketGenTime = jsonObject.getLong("lMarketGenTime");
            for (int i = 0; i < 3; i++) {
                market.goods[i].iType = jsonObject.getInt("iGoodType" + i);
                market.goods[i].iCar = jsonObject.getInt("iGoodCar" + i);
                market.goods[i].iPart = jsonObject.getInt("iGoodPart" + i);
                market.goods[i].iAbility = jsonObject.getInt("iGoodAbility" + i);
                market.goods[i].iQuantity = jsonObject.getInt("iGoodQuantity" + i);
                market.goods[i].iPrice = jsonObject.getInt("iGoodPrice" + i);
            }

            for (int i = 0; i < 4; i++) {
                multiInventory.boxes[i].iState = jsonObject.getInt("iMultiState" + i);
                multiInventory.boxes[i].iType = jsonObject.getInt("iMultiType" + i);
                multiInventory.boxes[i].lStartTime = jsonObject.getLong("lMultiStartTime" + i);
            }

            for (int i = 0; i < 200; i++) {
                int n = jsonObject.getInt("iCareerStar" + i);//15 two-bit values packed per entry
                // Unpacks each two-bit field by mask and shift. Example: n = 9, j = 1 gives (9 &
                // 12) >> 2 = 2.
                for (int j = 0; j < 15; j++)
                    iCareerStar[i * 15 + j] = (byte) ((n & (3 << j * 2)) >> (j * 2));
            }

            for (int i = 0; i < DEF_MAX_ACHIEVEMENT; i++) {
                bAchievement[i] = jsonObject.getBoolean("bAchievement" + i);
            }

            for (int i = 0; i < DEF_MAX_SAVE_CAR; i++) {
                iLabUnlocked[i] = jsonObject.getInt("iLabUnlocked" + i);

                // Record lists and iRecordPR are read in the later blocks, so a save without them
                // still loads the fields here.
                cars[i].iInsurance = jsonObject.getInt("iInsurance" + i);

                cars[i].iRecord = jsonObject.getInt("iRecord" + i);
                cars[i].iStage = jsonObject.getInt("iStage" + i);
                cars[i].iCouponParts = jsonObject.getInt("iCouponParts" + i);
                cars[i].iCouponStage = jsonObject.getInt("iCouponStage" + i);
                for (int j = 0; j < 3; j++)
                    cars[i].iDamage[j] = jsonObject.getInt("iDamage" + i + j);

                for (int m = 0; m < DEF_MAX_PARTS; m++)
                    for (int n = 0; n < 9; n++) {
                        cars[i].iParts[m][n] = jsonObject.getInt("iParts" + i + m + n);
                    }
            }
        } catch (Exception e) {
            Log.e("SaveGame", "load exception");
        }
        // A separate block, so a save without these keys keeps everything the first block loaded.
        try {
            iMaxSpeed = jsonObject.getInt("iMaxSpeed");

            for (int i = 0; i < DEF_MAX_SAVE_CAR; i++) {
                for (int k = 0; k < 16; k++) {
                    cars[i].iRecords[k] = jsonObject.getInt("iRecords" + i + "p" + k);
                }
            }
        } catch (Exception e) {
            Log.e("SaveGame", "load exception");
        }
        try {
            // If either stored checksum differs from one recomputed from the loaded gold or ruby,
            // zero() wipes every field loaded so far; the next block still runs afterwards. If the
            // keys are missing, the exception skips both checks.
            int iGCS = jsonObject.getInt("iGCS");
            int iRCS = jsonObject.getInt("iRCS");
            if (iGCS != iGetCS(gold())) {
                zero();
            }
            if (iRCS != iGetCS(ruby())) {
                zero();
            }
        } catch (Exception e) {
            Log.e("SaveGame", "load exception");
        }

        // The last block runs even after a checksum reset and fills these fields on top of the
        // defaults.
        try {
            iEarnedRuby = jsonObject.getInt("iEarnedRuby");
            iTaxiDistance = jsonObject.getInt("iTaxiDistance");
            iTaxiPassenger = jsonObject.getInt("iTaxiPassenger");
            iTaxiFare = jsonObject.getInt("iTaxiFare");

            bOpenTaxi = jsonObject.getBoolean("bOpenTaxi");

            for (int i = 0; i < DEF_MAX_SAVE_CAR; i++) {
                cars[i].iRecordPR = jsonObject.getInt("iRecordPR" + i);
            }

            bOpenChampionship = jsonObject.getBoolean("bOpenChampionship");

            iChampionTry = jsonObject.getInt("iChampionTry");
            iChampionComplete = jsonObject.getInt("iChampionComplete");
            iChampionBest = jsonObject.getInt("iChampionBest");

        } catch (Exception e) {
            Log.e("SaveGame", "load exception");
        }

        // Ensures car 0 is always usable after loading, by giving it the same starting values
        // zero() gives it.
        if (!cars[0].bHasCar()) {
            cars[0].iStage = 1;
            cars[0].iInsurance = 50000;
            for (int i = 0; i < DEF_MAX_PARTS; i++)
                cars[0].iParts[i][0] = 1;
        }
    }
}
