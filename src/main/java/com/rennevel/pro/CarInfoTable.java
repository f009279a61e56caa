/*
 * Builds the static table of 24 car specifications that CarData reads by car index. Init must run
 * before any entry is used, because the array starts filled with null. It allocates a fresh
 * CarSpec per slot, then fills each through set with eight float values, two ints and a display
 * name.
 */
package com.rennevel.pro;

public class CarInfoTable {
    /**
     * Indexed by CarData.iCarID, so valid ids are 0 to 23.
     */
    public static final com.rennevel.pro.tool.CarSpec[] carinfo = new com.rennevel.pro.tool.CarSpec[24];

    /**
     * Calling it again replaces every entry with a new object, so references to earlier entries
     * keep the old values.
     */
    public static void Init() {
        int i = 0;
        while (i < carinfo.length) {
            carinfo[i] = new com.rennevel.pro.tool.CarSpec();
            i++;
        }
        // Alias of the same array; the set calls write into the objects just created above.
        com.rennevel.pro.tool.CarSpec[] carSpecArr = carinfo;
        // For entries 0 to 21 the first int rises by 15 per entry from 300 to 615, and the second
        // int never falls, going from 2 to 10. Entries 22 and 23 break that run with 300 and 450
        // and much larger leading float values.
        carSpecArr[0].set(1.55f, 0.74f, 1.2f, 1.3f, 1.63f, 0.26f, 1.07f, 1.15f, 300, 2, "VOLT");
        carSpecArr[1].set(1.67f, 0.7f, 1.3f, 1.16f, 1.37f, 0.27f, 1.1f, 1.21f, 315, 2, "NOVA");
        carSpecArr[2].set(1.7f, 0.73f, 1.2f, 1.3f, 1.48f, 0.27f, 1.19f, 1.27f, 330, 2, "LYNX");
        carSpecArr[3].set(1.77f, 0.81f, 1.1f, 1.4f, 1.47f, 0.3f, 1.12f, 1.32f, 345, 2, "ORCA");
        carSpecArr[4].set(2.1f, 0.81f, 1.2f, 1.22f, 1.34f, 0.3f, 1.27f, 1.13f, 360, 3, "AMOR");
        carSpecArr[5].set(2.19f, 0.9f, 1.15f, 1.37f, 1.45f, 0.32f, 1.3f, 1.29f, 375, 3, "KITE");
        carSpecArr[6].set(2.13f, 0.89f, 1.2f, 1.34f, 1.45f, 0.32f, 1.28f, 1.36f, 390, 3, "ZEPH");
        carSpecArr[7].set(2.22f, 0.94f, 1.25f, 1.52f, 1.71f, 0.39f, 1.43f, 1.4f, 405, 3, "FLUX");
        carSpecArr[8].set(2.22f, 0.88f, 1.3f, 1.42f, 1.58f, 0.36f, 1.4f, 1.36f, 420, 4, "BOLT");
        carSpecArr[9].set(2.34f, 0.89f, 1.15f, 1.38f, 1.44f, 0.32f, 1.56f, 1.2f, 435, 4, "DUNE");
        carSpecArr[10].set(2.36f, 0.89f, 1.35f, 1.35f, 1.48f, 0.33f, 1.4f, 1.34f, 450, 4, "MIST");
        carSpecArr[11].set(2.21f, 0.94f, 1.25f, 1.52f, 1.62f, 0.35f, 1.38f, 1.36f, 465, 4, "RAVN");
        carSpecArr[12].set(2.41f, 0.92f, 1.3f, 1.38f, 1.46f, 0.33f, 1.49f, 1.34f, 480, 5, "TIDE");
        carSpecArr[13].set(2.42f, 0.93f, 1.15f, 1.42f, 1.45f, 0.32f, 1.46f, 1.34f, 495, 5, "SOSA");
        carSpecArr[14].set(2.27f, 0.94f, 1.15f, 1.59f, 1.73f, 0.38f, 1.38f, 1.37f, 510, 5, "INDI");
        carSpecArr[15].set(2.41f, 0.92f, 1.2f, 1.41f, 1.46f, 0.34f, 1.53f, 1.32f, 525, 5, "VIPR");
        carSpecArr[16].set(2.39f, 0.91f, 1.2f, 1.4f, 1.46f, 0.32f, 1.41f, 1.41f, 540, 6, "SECO");
        carSpecArr[17].set(2.41f, 0.99f, 1.2f, 1.61f, 1.79f, 0.39f, 1.64f, 1.3f, 555, 6, "DELI");
        carSpecArr[18].set(2.41f, 0.93f, 1.2f, 1.38f, 1.48f, 0.33f, 1.43f, 1.39f, 570, 7, "PRES");
        carSpecArr[19].set(2.36f, 0.94f, 1.2f, 1.35f, 1.4f, 0.34f, 1.45f, 1.27f, 585, 8, "COMT");
        carSpecArr[20].set(2.43f, 0.93f, 1.2f, 1.36f, 1.44f, 0.34f, 1.53f, 1.37f, 600, 9, "HAWK");
        carSpecArr[21].set(2.1f, 0.88f, 1.15f, 1.25f, 1.24f, 0.31f, 1.26f, 1.22f, 615, 10, "ONYX");
        carSpecArr[22].set(4.5f, 1.25f, 2.8f, 2.0f, 3.2f, 0.53f, 2.4f, 1.82f, 300, 3, "BUS");
        carSpecArr[23].set(3.34f, 1.4f, 2.7f, 2.0f, 2.0f, 0.49f, 1.98f, 1.42f, 450, 3, "FIRE TRUCK");
    }
}
