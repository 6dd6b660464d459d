/*
 * Holds a fixed table of named int scalars and named int arrays, with no methods and no logic.
 * Other code reads each member directly by name, so the class keeps no state beyond these values
 * and needs no call order. The scalars all lie between 0 and 64, and many names share one value.
 * Each array lists larger int values in ascending order, and some values appear in several arrays.
 */
package app.ui.theme;

/**
 * Declared final, so it cannot be subclassed; it has no instance fields, so all use goes through
 * its static members.
 */
public final class ThemeAttrs {
   /**
    * Each scalar here is a compile-time constant, so javac copies its value into every class that
    * reads it. After changing a number, recompile every reader, or it keeps the old value.
    */
   public static final int attrA = 5;
   public static final int attrA0 = 37;
   public static final int attrA1 = 2;
   /**
    * Values repeat freely: attrA2, attrD2, attrG2 and attrJ2 all equal 0, so a value alone cannot
    * tell which field a caller read.
    */
   public static final int attrA2 = 0;
   public static final int attrA3 = 7;
   /**
    * The suffix-4 series climbs by one per letter, from attrA4 = 16 up to attrZ4 = 41, and the
    * lowercase suffix-5 series carries on from 42.
    */
   public static final int attrA4 = 16;
   public static final int attrB = 6;
   /**
    * The suffix-0 series jumps here from attrA0 = 37 to attrB0 = 39, so 38 is not used by it; it
    * restarts at attrF0 = 0.
    */
   public static final int attrB0 = 39;
   public static final int attrB1 = 3;
   public static final int attrB2 = 1;
   public static final int attrB3 = 8;
   public static final int attrB4 = 17;
   public static final int attrC = 7;
   public static final int attrC0 = 40;
   public static final int attrC1 = 4;
   /**
    * Not every letter has every suffix: the C group has no suffix 2, the E group has no suffix 0,
    * and the M group has only suffixes 1, 3 and 4. Referring to an absent name is a compile error.
    */
   public static final int attrC3 = 9;
   public static final int attrC4 = 18;
   public static final int attrD = 8;
   public static final int attrD0 = 41;
   public static final int attrD1 = 5;
   public static final int attrD2 = 0;
   public static final int attrD3 = 10;
   public static final int attrD4 = 19;
   public static final int attrE = 9;
   public static final int attrE1 = 6;
   public static final int attrE2 = 1;
   public static final int attrE3 = 11;
   public static final int attrE4 = 20;
   public static final int attrF = 10;
   public static final int attrF0 = 0;
   public static final int attrF1 = 7;
   public static final int attrF3 = 12;
   public static final int attrF4 = 21;
   public static final int attrG = 11;
   public static final int attrG0 = 1;
   public static final int attrG1 = 8;
   public static final int attrG2 = 0;
   public static final int attrG3 = 13;
   public static final int attrG4 = 22;
   public static final int attrH = 12;
   public static final int attrH0 = 2;
   public static final int attrH1 = 9;
   public static final int attrH2 = 1;
   public static final int attrH3 = 14;
   public static final int attrH4 = 23;
   public static final int attrI = 13;
   public static final int attrI0 = 3;
   public static final int attrI1 = 10;
   public static final int attrI3 = 15;
   public static final int attrI4 = 24;
   public static final int attrJ = 14;
   public static final int attrJ0 = 4;
   public static final int attrJ1 = 11;
   public static final int attrJ2 = 0;
   public static final int attrJ3 = 16;
   public static final int attrJ4 = 25;
   public static final int attrK = 15;
   public static final int attrK0 = 5;
   public static final int attrK1 = 12;
   public static final int attrK2 = 1;
   public static final int attrK3 = 17;
   public static final int attrK4 = 26;
   public static final int attrL = 16;
   public static final int attrL0 = 6;
   public static final int attrL1 = 13;
   public static final int attrL2 = 2;
   public static final int attrL3 = 18;
   public static final int attrL4 = 27;
   public static final int attrM1 = 14;
   public static final int attrM3 = 19;
   public static final int attrM4 = 28;
   /**
    * The plain one-letter series does not stay unique. attrA to attrL run from 5 to 16, attrN is
    * 3, and attrP to attrZ run from 0 to 10, so attrA and attrU both equal 5.
    */
   public static final int attrN = 3;
   public static final int attrN0 = 0;
   public static final int attrN1 = 15;
   public static final int attrN2 = 0;
   public static final int attrN3 = 20;
   public static final int attrN4 = 29;
   public static final int attrO0 = 1;
   public static final int attrO1 = 16;
   public static final int attrO2 = 1;
   public static final int attrO3 = 21;
   public static final int attrO4 = 30;
   public static final int attrP = 0;
   /**
    * The suffix-1 series skips 17 and 18 here, going from attrO1 = 16 to attrP1 = 19.
    */
   public static final int attrP1 = 19;
   public static final int attrP2 = 2;
   public static final int attrP3 = 22;
   public static final int attrP4 = 31;
   public static final int attrQ = 1;
   public static final int attrQ0 = 0;
   public static final int attrQ1 = 20;
   public static final int attrQ3 = 23;
   public static final int attrQ4 = 32;
   public static final int attrR = 2;
   public static final int attrR0 = 1;
   public static final int attrR2 = 0;
   public static final int attrR3 = 24;
   public static final int attrR4 = 33;
   public static final int attrS = 3;
   public static final int attrS0 = 2;
   public static final int attrS1 = 0;
   public static final int attrS2 = 1;
   public static final int attrS3 = 25;
   public static final int attrS4 = 34;
   public static final int attrT = 4;
   public static final int attrT1 = 1;
   public static final int attrT2 = 2;
   public static final int attrT4 = 35;
   public static final int attrU = 5;
   public static final int attrU0 = 0;
   public static final int attrU1 = 2;
   /**
    * The suffix-3 series restarts here at 0, after attrS3 = 25, and then climbs to attrZ3 = 5.
    */
   public static final int attrU3 = 0;
   public static final int attrU4 = 36;
   public static final int attrV = 6;
   public static final int attrV0 = 1;
   public static final int attrV2 = 0;
   public static final int attrV3 = 1;
   public static final int attrV4 = 37;
   public static final int attrW = 7;
   public static final int attrW1 = 1;
   public static final int attrW3 = 2;
   public static final int attrW4 = 38;
   public static final int attrX = 8;
   public static final int attrX0 = 0;
   public static final int attrX1 = 2;
   public static final int attrX2 = 0;
   public static final int attrX3 = 3;
   public static final int attrX4 = 39;
   public static final int attrY = 9;
   public static final int attrY0 = 1;
   public static final int attrY1 = 3;
   public static final int attrY3 = 4;
   public static final int attrY4 = 40;
   public static final int attrZ = 10;
   public static final int attrZ0 = 2;
   public static final int attrZ1 = 4;
   public static final int attrZ2 = 0;
   public static final int attrZ3 = 5;
   public static final int attrZ4 = 41;
   public static final int attrLowerA0 = 11;
   public static final int attrLowerA1 = 3;
   public static final int attrLowerA2 = 6;
   public static final int attrLowerA3 = 1;
   public static final int attrLowerA4 = 6;
   public static final int attrLowerA5 = 42;
   public static final int attrLowerB = 0;
   public static final int attrLowerB0 = 12;
   public static final int attrLowerB1 = 4;
   public static final int attrLowerB2 = 7;
   public static final int attrLowerB3 = 2;
   public static final int attrLowerB4 = 7;
   public static final int attrLowerB5 = 43;
   public static final int attrLowerC = 1;
   public static final int attrLowerC0 = 13;
   public static final int attrLowerC1 = 5;
   public static final int attrLowerC2 = 8;
   public static final int attrLowerC3 = 3;
   public static final int attrLowerC4 = 8;
   public static final int attrLowerC5 = 44;
   public static final int attrLowerD = 2;
   public static final int attrLowerD0 = 14;
   public static final int attrLowerD1 = 6;
   public static final int attrLowerD2 = 9;
   public static final int attrLowerD3 = 4;
   public static final int attrLowerD4 = 9;
   public static final int attrLowerD5 = 45;
   public static final int attrLowerE = 3;
   public static final int attrLowerE0 = 15;
   public static final int attrLowerE1 = 7;
   public static final int attrLowerE3 = 5;
   public static final int attrLowerE4 = 10;
   public static final int attrLowerE5 = 46;
   public static final int attrLowerF = 4;
   public static final int attrLowerF0 = 16;
   /**
    * The lowercase suffix-1 values jump from attrLowerE1 = 7 to attrLowerF1 = 27 and later drop
    * back to 0 at attrLowerN1, so neighbouring letters need not hold neighbouring values.
    */
   public static final int attrLowerF1 = 27;
   public static final int attrLowerF2 = 0;
   public static final int attrLowerF3 = 6;
   public static final int attrLowerF4 = 12;
   public static final int attrLowerF5 = 47;
   public static final int attrLowerG = 5;
   public static final int attrLowerG0 = 17;
   public static final int attrLowerG1 = 28;
   public static final int attrLowerG2 = 1;
   public static final int attrLowerG3 = 7;
   public static final int attrLowerG4 = 14;
   public static final int attrLowerG5 = 48;
   public static final int attrLowerH = 6;
   public static final int attrLowerH0 = 18;
   public static final int attrLowerH1 = 29;
   public static final int attrLowerH2 = 2;
   public static final int attrLowerH3 = 8;
   public static final int attrLowerH5 = 49;
   public static final int attrLowerI = 7;
   public static final int attrLowerI0 = 19;
   public static final int attrLowerI1 = 30;
   public static final int attrLowerI2 = 3;
   public static final int attrLowerI3 = 9;
   public static final int attrLowerI4 = 0;
   public static final int attrLowerI5 = 50;
   public static final int attrLowerJ0 = 20;
   public static final int attrLowerJ1 = 31;
   public static final int attrLowerJ2 = 4;
   public static final int attrLowerJ5 = 51;
   public static final int attrLowerK = 0;
   public static final int attrLowerK0 = 21;
   public static final int attrLowerK1 = 34;
   public static final int attrLowerK2 = 5;
   public static final int attrLowerK3 = 0;
   public static final int attrLowerK4 = 0;
   public static final int attrLowerK5 = 52;
   public static final int attrLowerL = 1;
   public static final int attrLowerL0 = 22;
   public static final int attrLowerL1 = 35;
   public static final int attrLowerL2 = 6;
   public static final int attrLowerL3 = 1;
   public static final int attrLowerL4 = 1;
   public static final int attrLowerL5 = 53;
   public static final int attrLowerM0 = 23;
   public static final int attrLowerM2 = 7;
   public static final int attrLowerM3 = 2;
   public static final int attrLowerM4 = 2;
   public static final int attrLowerM5 = 54;
   public static final int attrLowerN = 0;
   public static final int attrLowerN0 = 24;
   public static final int attrLowerN1 = 0;
   public static final int attrLowerN2 = 8;
   public static final int attrLowerN3 = 3;
   public static final int attrLowerN4 = 3;
   /**
    * The lowercase suffix-5 series skips 55 and 56, going from attrLowerM5 = 54 to attrLowerN5 =
    * 57, so do not assume the step is always one.
    */
   public static final int attrLowerN5 = 57;
   public static final int attrLowerO = 1;
   public static final int attrLowerO0 = 25;
   public static final int attrLowerO2 = 9;
   public static final int attrLowerO3 = 4;
   public static final int attrLowerO4 = 4;
   public static final int attrLowerO5 = 58;
   public static final int attrLowerP = 2;
   public static final int attrLowerP0 = 26;
   public static final int attrLowerP1 = 0;
   public static final int attrLowerP3 = 5;
   public static final int attrLowerP4 = 5;
   public static final int attrLowerP5 = 59;
   public static final int attrLowerQ = 3;
   public static final int attrLowerQ0 = 27;
   public static final int attrLowerQ1 = 1;
   public static final int attrLowerQ2 = 0;
   public static final int attrLowerQ3 = 6;
   public static final int attrLowerQ4 = 6;
   public static final int attrLowerQ5 = 60;
   public static final int attrLowerR = 4;
   public static final int attrLowerR0 = 28;
   public static final int attrLowerR2 = 1;
   public static final int attrLowerR3 = 7;
   public static final int attrLowerR4 = 7;
   public static final int attrLowerR5 = 61;
   public static final int attrLowerS = 5;
   public static final int attrLowerS0 = 29;
   public static final int attrLowerS1 = 0;
   public static final int attrLowerS2 = 2;
   public static final int attrLowerS4 = 8;
   public static final int attrLowerS5 = 62;
   public static final int attrLowerT = 6;
   public static final int attrLowerT0 = 30;
   public static final int attrLowerT1 = 1;
   public static final int attrLowerT2 = 3;
   public static final int attrLowerT3 = 0;
   public static final int attrLowerT4 = 9;
   public static final int attrLowerT5 = 63;
   public static final int attrLowerU0 = 31;
   public static final int attrLowerU1 = 2;
   public static final int attrLowerU2 = 4;
   public static final int attrLowerU3 = 1;
   public static final int attrLowerU4 = 10;
   /**
    * At 64, attrLowerU5 is the largest scalar in the class. attrSetJ4, with 65 entries, is the
    * only array whose valid positions reach 64.
    */
   public static final int attrLowerU5 = 64;
   public static final int attrLowerV = 0;
   public static final int attrLowerV0 = 32;
   public static final int attrLowerV2 = 5;
   public static final int attrLowerV3 = 2;
   public static final int attrLowerV4 = 11;
   public static final int attrLowerW = 1;
   public static final int attrLowerW0 = 33;
   public static final int attrLowerW1 = 0;
   public static final int attrLowerW2 = 6;
   public static final int attrLowerW3 = 3;
   public static final int attrLowerW4 = 12;
   /**
    * The lowercase suffix-5 series restarts here at 0, after attrLowerU5 = 64, and runs to
    * attrLowerY5 = 2.
    */
   public static final int attrLowerW5 = 0;
   public static final int attrLowerX = 2;
   public static final int attrLowerX0 = 34;
   public static final int attrLowerX2 = 10;
   public static final int attrLowerX3 = 4;
   public static final int attrLowerX4 = 13;
   public static final int attrLowerX5 = 1;
   public static final int attrLowerY = 3;
   public static final int attrLowerY0 = 35;
   public static final int attrLowerY1 = 0;
   public static final int attrLowerY2 = 11;
   public static final int attrLowerY3 = 5;
   public static final int attrLowerY4 = 14;
   public static final int attrLowerY5 = 2;
   public static final int attrLowerZ = 4;
   public static final int attrLowerZ0 = 36;
   public static final int attrLowerZ1 = 1;
   public static final int attrLowerZ3 = 6;
   public static final int attrLowerZ4 = 15;
   /**
    * Unlike the scalars, the arrays are not compile-time constants. Each is built once when the
    * class initializes, and every reader shares that one instance. In this array and every array
    * below, entries are in ascending order, and values under 17000000 come before the larger ones.
    */
   public static final int[] attrSetA = new int[]{
      16842964,
      16843919,
      16844096,
      2130968978,
      2130968999,
      2130969265,
      2130969266,
      2130969632
   };
   public static final int[] attrSetJ = new int[]{2130969261, 2130969262};
   /**
    * Seven entries, all in the larger range; valid positions are 0 to 6.
    */
   public static final int[] attrSetM = new int[]{2130968648, 2130968659, 2130968661, 2130969111, 2130969323, 2130969467, 2130969813};
   /**
    * Its 18 entries end with 2130969581 and 2130969584. That pair also appears in attrSetCapO,
    * attrSetW0, attrSetX1, attrSetP2 and attrSetJ4, and it is the whole content of attrSetF2.
    */
   public static final int[] attrSetU = new int[]{
      16843039,
      16843840,
      2130968657,
      2130968668,
      2130968669,
      2130968670,
      2130968671,
      2130968672,
      2130968674,
      2130968675,
      2130968676,
      2130969089,
      2130969482,
      2130969484,
      2130969485,
      2130969488,
      2130969581,
      2130969584
   };
   /**
    * Thirteen entries: two small values, then a run from 2130968723 to 2130968729 that leaves out
    * 2130968726, which attrSetP2 holds.
    */
   public static final int[] attrSetCapM = new int[]{
      16843071,
      16843072,
      2130968723,
      2130968724,
      2130968725,
      2130968727,
      2130968728,
      2130968729,
      2130968859,
      2130968860,
      2130968862,
      2130968863,
      2130968865
   };
   /**
    * With 42 entries this is the second-longest array. A position p is valid only for 0 <= p <=
    * 41; p = 42 throws ArrayIndexOutOfBoundsException.
    */
   public static final int[] attrSetCapO = new int[]{
      16842804,
      16842901,
      16842904,
      16842923,
      16843039,
      16843087,
      16843237,
      2130968745,
      2130968746,
      2130968749,
      2130968750,
      2130968752,
      2130968753,
      2130968754,
      2130968756,
      2130968757,
      2130968758,
      2130968759,
      2130968760,
      2130968761,
      2130968762,
      2130968767,
      2130968768,
      2130968769,
      2130968771,
      2130968790,
      2130968791,
      2130968792,
      2130968793,
      2130968794,
      2130968795,
      2130968796,
      2130968990,
      2130969102,
      2130969115,
      2130969119,
      2130969547,
      2130969581,
      2130969584,
      2130969593,
      2130969720,
      2130969731
   };
   /**
    * Seven entries; its last value, 2130969601, and 2130969577 also appear in attrSetCapR1.
    */
   public static final int[] attrSetE0 = new int[]{2130968744, 2130968763, 2130968764, 2130968765, 2130969577, 2130969600, 2130969601};
   public static final int[] attrSetM0 = new int[]{2130968786, 2130968789};
   /**
    * The middle value, 2130969315, is also the only entry of attrSetU2.
    */
   public static final int[] attrSetP0 = new int[]{2130968787, 2130969315, 2130969578};
   /**
    * Two consecutive values; the first one is also the single entry of attrSetM1.
    */
   public static final int[] attrSetT0 = new int[]{2130968666, 2130968667};
   /**
    * Thirty-six entries. After one small value and a few larger ones comes an unbroken run from
    * 2130969016 to 2130969036, which is 21 consecutive values.
    */
   public static final int[] attrSetW0 = new int[]{
      16842766,
      2130968657,
      2130968658,
      2130968680,
      2130968978,
      2130968990,
      2130969016,
      2130969017,
      2130969018,
      2130969019,
      2130969020,
      2130969021,
      2130969022,
      2130969023,
      2130969024,
      2130969025,
      2130969026,
      2130969027,
      2130969028,
      2130969029,
      2130969030,
      2130969031,
      2130969032,
      2130969033,
      2130969034,
      2130969035,
      2130969036,
      2130969102,
      2130969112,
      2130969325,
      2130969518,
      2130969547,
      2130969581,
      2130969584,
      2130969593,
      2130969809
   };
   /**
    * A one-entry array, so 0 is its only valid position; the value matches the first entry of
    * attrSetT0.
    */
   public static final int[] attrSetM1 = new int[]{2130968666};
   public static final int[] attrSetO1 = new int[]{2130969164, 2130969269};
   public static final int[] attrSetR1 = new int[]{16843017, 16843264, 2130969085};
   /**
    * Holds a single value, so only position 0 exists.
    */
   public static final int[] attrSetV1 = new int[]{16843296};
   /**
    * Twenty-one entries. It opens with the same value as attrSetA. Its run 16843191 to 16843194 is
    * also the start of attrSetE2, and it holds 2130968875, the value that attrSetY2 leaves out of
    * its run.
    */
   public static final int[] attrSetX1 = new int[]{
      16842964,
      16843191,
      16843192,
      16843193,
      16843194,
      16843237,
      2130968657,
      2130968658,
      2130968875,
      2130968978,
      2130969113,
      2130969116,
      2130969117,
      2130969118,
      2130969120,
      2130969123,
      2130969547,
      2130969581,
      2130969584,
      2130969634,
      2130969635
   };
   /**
    * Three entries; the last two are shared with attrSetE0.
    */
   public static final int[] attrSetCapR1 = new int[]{2130968743, 2130969577, 2130969601};
   /**
    * Ten entries: one small value first, then nine larger values.
    */
   public static final int[] attrSetCapV1 = new int[]{16843277, 2130968932, 2130968933, 2130968934, 2130968935, 2130969435, 2130969533, 2130969838, 2130969839, 2130969840};
   public static final int[] attrSetE2 = new int[]{16843191, 16843192, 16843193, 16843194, 2130969148, 2130969157, 2130969158, 2130969165, 2130969166, 2130969170};
   /**
    * Twelve entries; it contains 2130968726, the one value that attrSetCapM leaves out of its run.
    */
   public static final int[] attrSetP2 = new int[]{16843237, 2130968726, 2130968745, 2130968747, 2130968748, 2130968749, 2130969547, 2130969581, 2130969584, 2130969628, 2130969634, 2130969635};
   public static final int[] attrSetZ2 = new int[]{2130968710, 2130969810};
   /**
    * Holds the same two values as attrSetZ2 but is a separate array object. So == between the two
    * is false while Arrays.equals is true, and writing into one leaves the other unchanged.
    */
   public static final int[] attrSetC2 = new int[]{2130968710, 2130969810};
   /**
    * Exactly the shared pair 2130969581 and 2130969584, in that order.
    */
   public static final int[] attrSetF2 = new int[]{2130969581, 2130969584};
   public static final int[] attrSetI2 = new int[]{16843958, 16844159, 2130969268};
   /**
    * Differs from attrSetI2 only in its first entry; both end with 16844159 and 2130969268.
    */
   public static final int[] attrSetM2 = new int[]{16842804, 16844159, 2130969268};
   public static final int[] attrSetQ2 = new int[]{2130969430, 2130969639, 2130969759};
   public static final int[] attrSetU2 = new int[]{2130969315};
   public static final int[] attrSetW2 = new int[]{2130968673};
   /**
    * Ten entries running from 2130968870 to 2130968880, with 2130968875 left out, so position 5
    * holds 2130968876.
    */
   public static final int[] attrSetY2 = new int[]{2130968870, 2130968871, 2130968872, 2130968873, 2130968874, 2130968876, 2130968877, 2130968878, 2130968879, 2130968880};
   /**
    * Eight entries: one small value first, then seven larger ones.
    */
   public static final int[] attrSetJ3 = new int[]{16843039, 2130968612, 2130968630, 2130968654, 2130968657, 2130968658, 2130968978, 2130969321};
   /**
    * Twenty-six entries running from 2130969651 to 2130969677 with 2130969674 left out. Positions
    * 0 to 22 therefore hold base plus position, and later positions hold one more than that.
    */
   public static final int[] attrSetS3 = new int[]{
      2130969651,
      2130969652,
      2130969653,
      2130969654,
      2130969655,
      2130969656,
      2130969657,
      2130969658,
      2130969659,
      2130969660,
      2130969661,
      2130969662,
      2130969663,
      2130969664,
      2130969665,
      2130969666,
      2130969667,
      2130969668,
      2130969669,
      2130969670,
      2130969671,
      2130969672,
      2130969673,
      2130969675,
      2130969676,
      2130969677
   };
   /**
    * Sixteen entries; twelve are small values and four are larger.
    */
   public static final int[] attrSetT3 = new int[]{
      16842901,
      16842902,
      16842903,
      16842904,
      16842906,
      16842907,
      16843105,
      16843106,
      16843107,
      16843108,
      16843692,
      16844165,
      2130969071,
      2130969080,
      2130969689,
      2130969724
   };
   /**
    * A single entry, so only position 0 is valid.
    */
   public static final int[] attrSetH4 = new int[]{2130969722};
   /**
    * The longest array, with 65 entries, so valid positions run from 0 to 64. Five small values
    * come first, followed by consecutive runs such as 2130968686 to 2130968696.
    */
   public static final int[] attrSetJ4 = new int[]{
      16842766,
      16842906,
      16843039,
      16843071,
      16843088,
      2130968686,
      2130968687,
      2130968688,
      2130968689,
      2130968690,
      2130968691,
      2130968692,
      2130968693,
      2130968694,
      2130968695,
      2130968696,
      2130968881,
      2130968882,
      2130968883,
      2130968884,
      2130968885,
      2130968886,
      2130968982,
      2130968983,
      2130968984,
      2130968985,
      2130968986,
      2130968987,
      2130968991,
      2130968992,
      2130968993,
      2130968994,
      2130968995,
      2130968996,
      2130968997,
      2130969000,
      2130969097,
      2130969098,
      2130969099,
      2130969100,
      2130969105,
      2130969106,
      2130969107,
      2130969108,
      2130969492,
      2130969493,
      2130969494,
      2130969495,
      2130969496,
      2130969505,
      2130969506,
      2130969507,
      2130969514,
      2130969515,
      2130969516,
      2130969581,
      2130969584,
      2130969620,
      2130969621,
      2130969622,
      2130969623,
      2130969624,
      2130969643,
      2130969644,
      2130969645
   };
   /**
    * Three entries; the first, 16842804, is also the first entry of attrSetCapO and of attrSetM2.
    */
   public static final int[] attrSetV5 = new int[]{16842804, 2130968988, 2130968989};
}
