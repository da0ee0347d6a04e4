/*
 * Provides fixed tables of integer identifiers as int arrays named styleable1 through
 * styleable130, plus int constants of the form styleableNIndexK whose value is always K. Each
 * constant addresses element K of the styleableN array with the same N, or element K of any result
 * laid out in that array's order. The class has no methods and no mutable fields of its own.
 * Callers pick an array, use it where a list of identifiers is expected, and then use the matching
 * position constants to read single entries. The two kinds of member are initialized differently,
 * as noted below.
 */
package app.resources;

/**
 * Styleable attribute arrays, and the positions of single attributes within them.
 */
public final class ResourceIds {
	/**
	 * Each styleableNIndexK constant belongs only to the array styleableN. For every constant in
	 * this class, checked group by group, K is below the length of that array. styleable11 has
	 * eight elements, so Index0 through Index7 name every slot. For example, styleable11Index3
	 * picks styleable11[3], which is 2130968932. These are compile-time constants, so other
	 * classes copy their values in when they are compiled. If a value changes here, code that uses
	 * it keeps the old number until that code is recompiled. Reading one of these constants also
	 * does not run this class's initializer.
	 */
	public final static int styleable11Index0 = 0;
	public final static int styleable11Index1 = 1;
	public final static int styleable11Index2 = 2;
	public final static int styleable11Index3 = 3;
	public final static int styleable11Index4 = 4;
	public final static int styleable11Index5 = 5;
	public final static int styleable11Index6 = 6;
	public final static int styleable11Index7 = 7;
	/**
	 * styleable13 holds two values, 2130969218 and 2130969219, so its two constants cover the
	 * whole array. Index1 reads the last slot.
	 */
	public final static int styleable13Index0 = 0;
	public final static int styleable13Index1 = 1;
	/**
	 * styleable19 has seven elements, and Index0 through Index6 name all of them. Index6 is the
	 * last valid position, and a position of 7 would throw ArrayIndexOutOfBoundsException.
	 */
	public final static int styleable19Index0 = 0;
	public final static int styleable19Index1 = 1;
	public final static int styleable19Index2 = 2;
	public final static int styleable19Index3 = 3;
	public final static int styleable19Index4 = 4;
	public final static int styleable19Index5 = 5;
	public final static int styleable19Index6 = 6;
	/**
	 * Numbering for styleable20 starts at 1. Slot 0 holds 16843065, and no constant in this class
	 * names that slot. The array has nine elements, so Index8 is the last one and reads
	 * 2130969665.
	 */
	public final static int styleable20Index1 = 1;
	public final static int styleable20Index2 = 2;
	public final static int styleable20Index3 = 3;
	public final static int styleable20Index4 = 4;
	public final static int styleable20Index5 = 5;
	public final static int styleable20Index6 = 6;
	public final static int styleable20Index7 = 7;
	public final static int styleable20Index8 = 8;
	/**
	 * styleable23 has eighteen elements, but its constants stop at Index16, which reads
	 * 2130969440. Slot 17, holding 2130969443, is not named here, so positions past 16 need a
	 * literal index.
	 */
	public final static int styleable23Index0 = 0;
	public final static int styleable23Index1 = 1;
	public final static int styleable23Index2 = 2;
	public final static int styleable23Index3 = 3;
	public final static int styleable23Index4 = 4;
	public final static int styleable23Index5 = 5;
	public final static int styleable23Index6 = 6;
	public final static int styleable23Index7 = 7;
	public final static int styleable23Index8 = 8;
	public final static int styleable23Index9 = 9;
	public final static int styleable23Index10 = 10;
	public final static int styleable23Index11 = 11;
	public final static int styleable23Index12 = 12;
	public final static int styleable23Index13 = 13;
	public final static int styleable23Index14 = 14;
	public final static int styleable23Index15 = 15;
	public final static int styleable23Index16 = 16;
	/**
	 * styleable26 has 42 elements, so valid positions run from 0 to 41. The constants here reach
	 * Index41. As an example, Index37 reads 2130969440. That is the same value styleable23Index16
	 * reads, which shows that one identifier can sit at different positions in different arrays.
	 * Always pair a constant with the array whose number it carries.
	 */
	public final static int styleable26Index0 = 0;
	public final static int styleable26Index1 = 1;
	public final static int styleable26Index2 = 2;
	public final static int styleable26Index3 = 3;
	public final static int styleable26Index4 = 4;
	public final static int styleable26Index5 = 5;
	public final static int styleable26Index6 = 6;
	public final static int styleable26Index7 = 7;
	public final static int styleable26Index8 = 8;
	public final static int styleable26Index9 = 9;
	public final static int styleable26Index10 = 10;
	public final static int styleable26Index11 = 11;
	public final static int styleable26Index12 = 12;
	public final static int styleable26Index13 = 13;
	public final static int styleable26Index14 = 14;
	public final static int styleable26Index15 = 15;
	public final static int styleable26Index16 = 16;
	public final static int styleable26Index17 = 17;
	public final static int styleable26Index18 = 18;
	public final static int styleable26Index19 = 19;
	public final static int styleable26Index20 = 20;
	public final static int styleable26Index21 = 21;
	public final static int styleable26Index22 = 22;
	public final static int styleable26Index23 = 23;
	public final static int styleable26Index24 = 24;
	public final static int styleable26Index25 = 25;
	public final static int styleable26Index26 = 26;
	public final static int styleable26Index27 = 27;
	public final static int styleable26Index28 = 28;
	public final static int styleable26Index29 = 29;
	public final static int styleable26Index30 = 30;
	public final static int styleable26Index31 = 31;
	public final static int styleable26Index32 = 32;
	public final static int styleable26Index33 = 33;
	public final static int styleable26Index34 = 34;
	public final static int styleable26Index35 = 35;
	public final static int styleable26Index36 = 36;
	public final static int styleable26Index37 = 37;
	/**
	 * Index39 comes straight after Index37. Slot 38 of styleable26 holds 2130969443, and no
	 * constant names it, so values from Index39 onward are still the plain positions 39, 40 and
	 * 41.
	 */
	public final static int styleable26Index39 = 39;
	public final static int styleable26Index40 = 40;
	public final static int styleable26Index41 = 41;
	/**
	 * styleable27 has seven elements, and all seven are named, from Index0 (2130968742) to Index6
	 * (2130969487).
	 */
	public final static int styleable27Index0 = 0;
	public final static int styleable27Index1 = 1;
	public final static int styleable27Index2 = 2;
	public final static int styleable27Index3 = 3;
	public final static int styleable27Index4 = 4;
	public final static int styleable27Index5 = 5;
	public final static int styleable27Index6 = 6;
	/**
	 * styleable28 has three elements, and its constants 0 to 2 cover them all. The styleable29 and
	 * styleable30 groups that follow also name every slot of their two-element and three-element
	 * arrays.
	 */
	public final static int styleable28Index0 = 0;
	public final static int styleable28Index1 = 1;
	public final static int styleable28Index2 = 2;
	public final static int styleable29Index0 = 0;
	public final static int styleable29Index1 = 1;
	public final static int styleable30Index0 = 0;
	public final static int styleable30Index1 = 1;
	public final static int styleable30Index2 = 2;
	/**
	 * styleable44 is {2130968667, 2130968668}. styleable46 is the one-element array {2130968667}.
	 * So styleable44Index0 and styleable46Index0 are both 0, and they read the same identifier,
	 * but from two separate arrays.
	 */
	public final static int styleable44Index0 = 0;
	public final static int styleable44Index1 = 1;
	public final static int styleable46Index0 = 0;
	/**
	 * styleable47 has two elements, and both are named. Index1 reads 2130969225.
	 */
	public final static int styleable47Index0 = 0;
	public final static int styleable47Index1 = 1;
	/**
	 * styleable50 has three elements. Index0 and Index1 read 16843017 and 16843264, and Index2
	 * reads 2130969012.
	 */
	public final static int styleable50Index0 = 0;
	public final static int styleable50Index1 = 1;
	public final static int styleable50Index2 = 2;
	/**
	 * styleable63 is {2130969102, 2130969106}. Both positions have constants, so Index1 is the
	 * highest valid one.
	 */
	public final static int styleable63Index0 = 0;
	public final static int styleable63Index1 = 1;
	/**
	 * styleable65 has four elements, 2130968650 through 2130968653 in steps of one, and Index0 to
	 * Index3 name each of them in order.
	 */
	public final static int styleable65Index0 = 0;
	public final static int styleable65Index1 = 1;
	public final static int styleable65Index2 = 2;
	public final static int styleable65Index3 = 3;
	/**
	 * styleable67 holds the single value 16843296, so Index0 is its only valid position.
	 */
	public final static int styleable67Index0 = 0;
	/**
	 * styleable68 has 21 elements. Constants name positions 0 to 16 and then 19 and 20. Positions
	 * 17 and 18 hold 2130969440 and 2130969443 and are not named. As examples, Index19 reads
	 * 2130969521 and Index20 reads 2130969522.
	 */
	public final static int styleable68Index0 = 0;
	public final static int styleable68Index1 = 1;
	public final static int styleable68Index2 = 2;
	public final static int styleable68Index3 = 3;
	public final static int styleable68Index4 = 4;
	public final static int styleable68Index5 = 5;
	public final static int styleable68Index6 = 6;
	public final static int styleable68Index7 = 7;
	public final static int styleable68Index8 = 8;
	public final static int styleable68Index9 = 9;
	public final static int styleable68Index10 = 10;
	public final static int styleable68Index11 = 11;
	public final static int styleable68Index12 = 12;
	public final static int styleable68Index13 = 13;
	public final static int styleable68Index14 = 14;
	public final static int styleable68Index15 = 15;
	public final static int styleable68Index16 = 16;
	/**
	 * The jump from Index16 to Index19 leaves positions 17 and 18 of styleable68 unnamed. The
	 * numbers in these names are still the actual array positions.
	 */
	public final static int styleable68Index19 = 19;
	public final static int styleable68Index20 = 20;
	/**
	 * styleable69 has three elements, and each one is named here. Index2 reads 2130969487.
	 */
	public final static int styleable69Index0 = 0;
	public final static int styleable69Index1 = 1;
	public final static int styleable69Index2 = 2;
	/**
	 * styleable70 has ten elements, and its constants skip positions 0 and 5. Slot 0 holds
	 * 16843277 and slot 5 holds 2130969337. For example, Index4 reads 2130968896 and Index6 reads
	 * 2130969399.
	 */
	public final static int styleable70Index1 = 1;
	public final static int styleable70Index2 = 2;
	public final static int styleable70Index3 = 3;
	public final static int styleable70Index4 = 4;
	public final static int styleable70Index6 = 6;
	public final static int styleable70Index7 = 7;
	public final static int styleable70Index8 = 8;
	public final static int styleable70Index9 = 9;
	/**
	 * styleable71 has ten elements, and Index0 to Index9 name every one. Index0 reads 16843191 and
	 * Index9 reads 2130969136.
	 */
	public final static int styleable71Index0 = 0;
	public final static int styleable71Index1 = 1;
	public final static int styleable71Index2 = 2;
	public final static int styleable71Index3 = 3;
	public final static int styleable71Index4 = 4;
	public final static int styleable71Index5 = 5;
	public final static int styleable71Index6 = 6;
	public final static int styleable71Index7 = 7;
	public final static int styleable71Index8 = 8;
	public final static int styleable71Index9 = 9;
	/**
	 * styleable73 and styleable74 hold the same two values, {2130968712, 2130969689}, but they are
	 * built by separate array expressions. They are therefore distinct objects: == between them is
	 * false, even though Arrays.equals would report them equal.
	 */
	public final static int styleable73Index0 = 0;
	public final static int styleable73Index1 = 1;
	public final static int styleable74Index0 = 0;
	public final static int styleable74Index1 = 1;
	/**
	 * styleable75 is {2130969440, 2130969443}. Index0 reads the same identifier as
	 * styleable23Index16 and styleable26Index37, but at position 0 rather than 16 or 37.
	 */
	public final static int styleable75Index0 = 0;
	public final static int styleable75Index1 = 1;
	/**
	 * styleable76 and styleable77 share their last two values, 16844159 and 2130969224, at
	 * positions 1 and 2. Only position 0 differs: 16843958 in styleable76 and 16842804 in
	 * styleable77.
	 */
	public final static int styleable76Index0 = 0;
	public final static int styleable76Index1 = 1;
	public final static int styleable76Index2 = 2;
	public final static int styleable77Index0 = 0;
	public final static int styleable77Index1 = 1;
	public final static int styleable77Index2 = 2;
	/**
	 * styleable79 has three elements, and Index0 to Index2 cover them all. Index2 reads
	 * 2130969636.
	 */
	public final static int styleable79Index0 = 0;
	public final static int styleable79Index1 = 1;
	public final static int styleable79Index2 = 2;
	/**
	 * styleable91 has 23 elements, but its constants stop at Index20, which reads 2130969285.
	 * Positions 21 and 22 hold 2130969440 and 2130969443 and have no named constant.
	 */
	public final static int styleable91Index0 = 0;
	public final static int styleable91Index1 = 1;
	public final static int styleable91Index2 = 2;
	public final static int styleable91Index3 = 3;
	public final static int styleable91Index4 = 4;
	public final static int styleable91Index5 = 5;
	public final static int styleable91Index6 = 6;
	public final static int styleable91Index7 = 7;
	public final static int styleable91Index8 = 8;
	public final static int styleable91Index9 = 9;
	public final static int styleable91Index10 = 10;
	public final static int styleable91Index11 = 11;
	public final static int styleable91Index12 = 12;
	public final static int styleable91Index13 = 13;
	public final static int styleable91Index14 = 14;
	public final static int styleable91Index15 = 15;
	public final static int styleable91Index16 = 16;
	public final static int styleable91Index17 = 17;
	public final static int styleable91Index18 = 18;
	public final static int styleable91Index19 = 19;
	public final static int styleable91Index20 = 20;
	/**
	 * styleable97, styleable101 and styleable102 each hold one value, so each has only an Index0
	 * constant. Any other position would throw ArrayIndexOutOfBoundsException.
	 */
	public final static int styleable97Index0 = 0;
	public final static int styleable101Index0 = 0;
	public final static int styleable102Index0 = 0;
	/**
	 * styleable104 has ten elements, and all ten are named. Its values increase, but not in
	 * uniform steps: 2130968867 is followed directly by 2130968869.
	 */
	public final static int styleable104Index0 = 0;
	public final static int styleable104Index1 = 1;
	public final static int styleable104Index2 = 2;
	public final static int styleable104Index3 = 3;
	public final static int styleable104Index4 = 4;
	public final static int styleable104Index5 = 5;
	public final static int styleable104Index6 = 6;
	public final static int styleable104Index7 = 7;
	public final static int styleable104Index8 = 8;
	public final static int styleable104Index9 = 9;
	/**
	 * styleable108 has eight elements, and Index0 to Index7 name them. Index0 reads 16843039.
	 */
	public final static int styleable108Index0 = 0;
	public final static int styleable108Index1 = 1;
	public final static int styleable108Index2 = 2;
	public final static int styleable108Index3 = 3;
	public final static int styleable108Index4 = 4;
	public final static int styleable108Index5 = 5;
	public final static int styleable108Index6 = 6;
	public final static int styleable108Index7 = 7;
	/**
	 * styleable116 has three elements, 16842754, 16842994 and 16843087, and one constant per slot.
	 */
	public final static int styleable116Index0 = 0;
	public final static int styleable116Index1 = 1;
	public final static int styleable116Index2 = 2;
	/**
	 * styleable117 has 26 elements that run upward in steps of one from 2130969539, except that
	 * 2130969562 is absent. So IndexK reads 2130969539 + K for K up to 22, and 2130969540 + K
	 * after that. For example, Index22 reads 2130969561 and Index23 reads 2130969563.
	 */
	public final static int styleable117Index0 = 0;
	public final static int styleable117Index1 = 1;
	public final static int styleable117Index2 = 2;
	public final static int styleable117Index3 = 3;
	public final static int styleable117Index4 = 4;
	public final static int styleable117Index5 = 5;
	public final static int styleable117Index6 = 6;
	public final static int styleable117Index7 = 7;
	public final static int styleable117Index8 = 8;
	public final static int styleable117Index9 = 9;
	public final static int styleable117Index10 = 10;
	public final static int styleable117Index11 = 11;
	public final static int styleable117Index12 = 12;
	public final static int styleable117Index13 = 13;
	public final static int styleable117Index14 = 14;
	public final static int styleable117Index15 = 15;
	public final static int styleable117Index16 = 16;
	public final static int styleable117Index17 = 17;
	public final static int styleable117Index18 = 18;
	public final static int styleable117Index19 = 19;
	public final static int styleable117Index20 = 20;
	public final static int styleable117Index21 = 21;
	public final static int styleable117Index22 = 22;
	public final static int styleable117Index23 = 23;
	public final static int styleable117Index24 = 24;
	public final static int styleable117Index25 = 25;
	/**
	 * styleable118 has sixteen elements. Constants name positions 0 to 10 and then 12 and 14.
	 * Positions 11 (16844165), 13 (2130969009) and 15 (2130969604) are left unnamed. For example,
	 * Index12 reads 2130969000 and Index14 reads 2130969570.
	 */
	public final static int styleable118Index0 = 0;
	public final static int styleable118Index1 = 1;
	public final static int styleable118Index2 = 2;
	public final static int styleable118Index3 = 3;
	public final static int styleable118Index4 = 4;
	public final static int styleable118Index5 = 5;
	public final static int styleable118Index6 = 6;
	public final static int styleable118Index7 = 7;
	public final static int styleable118Index8 = 8;
	public final static int styleable118Index9 = 9;
	public final static int styleable118Index10 = 10;
	public final static int styleable118Index12 = 12;
	public final static int styleable118Index14 = 14;
	/**
	 * styleable119 holds the single value 2130969602, so Index0 is its only valid position.
	 */
	public final static int styleable119Index0 = 0;
	/**
	 * styleable120 is the longest array that has position constants: 65 elements, with positions
	 * running from 0 to 64. Constants name 0 to 54 and 57 to 64. Positions 55 and 56 hold
	 * 2130969440 and 2130969443 and are unnamed.
	 */
	public final static int styleable120Index0 = 0;
	public final static int styleable120Index1 = 1;
	public final static int styleable120Index2 = 2;
	public final static int styleable120Index3 = 3;
	public final static int styleable120Index4 = 4;
	public final static int styleable120Index5 = 5;
	public final static int styleable120Index6 = 6;
	public final static int styleable120Index7 = 7;
	public final static int styleable120Index8 = 8;
	public final static int styleable120Index9 = 9;
	public final static int styleable120Index10 = 10;
	public final static int styleable120Index11 = 11;
	public final static int styleable120Index12 = 12;
	public final static int styleable120Index13 = 13;
	public final static int styleable120Index14 = 14;
	public final static int styleable120Index15 = 15;
	public final static int styleable120Index16 = 16;
	public final static int styleable120Index17 = 17;
	public final static int styleable120Index18 = 18;
	public final static int styleable120Index19 = 19;
	public final static int styleable120Index20 = 20;
	public final static int styleable120Index21 = 21;
	public final static int styleable120Index22 = 22;
	public final static int styleable120Index23 = 23;
	public final static int styleable120Index24 = 24;
	public final static int styleable120Index25 = 25;
	public final static int styleable120Index26 = 26;
	public final static int styleable120Index27 = 27;
	public final static int styleable120Index28 = 28;
	public final static int styleable120Index29 = 29;
	public final static int styleable120Index30 = 30;
	public final static int styleable120Index31 = 31;
	public final static int styleable120Index32 = 32;
	public final static int styleable120Index33 = 33;
	public final static int styleable120Index34 = 34;
	public final static int styleable120Index35 = 35;
	public final static int styleable120Index36 = 36;
	public final static int styleable120Index37 = 37;
	public final static int styleable120Index38 = 38;
	public final static int styleable120Index39 = 39;
	public final static int styleable120Index40 = 40;
	public final static int styleable120Index41 = 41;
	public final static int styleable120Index42 = 42;
	public final static int styleable120Index43 = 43;
	public final static int styleable120Index44 = 44;
	public final static int styleable120Index45 = 45;
	public final static int styleable120Index46 = 46;
	public final static int styleable120Index47 = 47;
	public final static int styleable120Index48 = 48;
	public final static int styleable120Index49 = 49;
	public final static int styleable120Index50 = 50;
	public final static int styleable120Index51 = 51;
	public final static int styleable120Index52 = 52;
	public final static int styleable120Index53 = 53;
	public final static int styleable120Index54 = 54;
	/**
	 * Index57 follows Index54, so position 57 reads 2130969507. The constants from here up to
	 * Index64, which reads 2130969532, the last element, stay equal to their true positions.
	 */
	public final static int styleable120Index57 = 57;
	public final static int styleable120Index58 = 58;
	public final static int styleable120Index59 = 59;
	public final static int styleable120Index60 = 60;
	public final static int styleable120Index61 = 61;
	public final static int styleable120Index62 = 62;
	public final static int styleable120Index63 = 63;
	public final static int styleable120Index64 = 64;
	/**
	 * styleable121 has three elements, 16842804, 2130968942 and 2130968943, and each one has a
	 * constant.
	 */
	public final static int styleable121Index0 = 0;
	public final static int styleable121Index1 = 1;
	public final static int styleable121Index2 = 2;
	/**
	 * The arrays are not compile-time constants. The first read of any one of them initializes the
	 * class, which builds every array in this file at once. The final modifier fixes only which
	 * array each field refers to. The ints inside can still be assigned through the field, and any
	 * such write is seen by every other reader of the same field. In styleable1, the value
	 * 2130968932 sits at position 12, while in styleable11 the same value sits at position 3.
	 */
	public final static int[] styleable1 = new int[] {2130968648, 2130968655, 2130968656, 2130968845, 2130968846, 2130968847, 2130968848, 2130968849, 2130968850, 2130968889, 2130968907, 2130968908, 2130968932, 2130969065, 2130969072, 2130969080, 2130969081, 2130969084, 2130969103, 2130969121, 2130969243, 2130969332, 2130969383, 2130969390, 2130969391, 2130969525, 2130969529, 2130969635, 2130969647};
	/**
	 * styleable2 and styleable3 each hold one value, and no position constants in this class refer
	 * to them. Position 0 is the only one that can be read.
	 */
	public final static int[] styleable2 = new int[] {16842931};
	public final static int[] styleable3 = new int[] {16843071};
	/**
	 * styleable4 is empty. Its length is 0, so a loop over it does nothing, and indexing it at any
	 * position throws ArrayIndexOutOfBoundsException.
	 */
	public final static int[] styleable4 = new int[] {};
	public final static int[] styleable5 = new int[] {2130968648, 2130968655, 2130968791, 2130969065, 2130969529, 2130969647};
	public final static int[] styleable6 = new int[] {2130968952, 2130969109};
	public final static int[] styleable7 = new int[] {16842994, 2130968707, 2130968708, 2130969231, 2130969232, 2130969328, 2130969473, 2130969485};
	public final static int[] styleable8 = new int[] {16843036, 16843156, 16843157, 16843158, 16843532, 16843533};
	public final static int[] styleable9 = new int[] {16842960, 16843161};
	public final static int[] styleable10 = new int[] {16843161, 16843849, 16843850, 16843851};
	/**
	 * The four position constants from Index3 onward pick the larger values of styleable11. Index0
	 * to Index2 read the three smaller ones, 16842964, 16843919 and 16844096.
	 */
	public final static int[] styleable11 = new int[] {16842964, 16843919, 16844096, 2130968932, 2130968953, 2130969221, 2130969222, 2130969519};
	public final static int[] styleable12 = new int[] {2130969513, 2130969514, 2130969516, 2130969517};
	public final static int[] styleable13 = new int[] {2130969218, 2130969219};
	public final static int[] styleable14 = new int[] {16843033, 2130969504, 2130969633, 2130969634};
	public final static int[] styleable15 = new int[] {16843074, 2130969628, 2130969629, 2130969630};
	public final static int[] styleable16 = new int[] {16842804, 16843117, 16843118, 16843119, 16843120, 16843666, 16843667};
	public final static int[] styleable17 = new int[] {16842804, 2130968641, 2130968642, 2130968643, 2130968644, 2130968645, 2130968916, 2130968917, 2130968918, 2130968919, 2130968921, 2130968922, 2130968923, 2130968924, 2130968978, 2130969000, 2130969009, 2130969144, 2130969224, 2130969570, 2130969604};
	/**
	 * styleable18 is one of the longest arrays here, and no position constants in this class refer
	 * to it. Code that reads single entries from it, or from any result laid out in its order, has
	 * to compute or write the positions itself.
	 */
	public final static int[] styleable18 = new int[] {16842839, 16842926, 2130968578, 2130968579, 2130968580, 2130968581, 2130968582, 2130968583, 2130968584, 2130968585, 2130968586, 2130968587, 2130968588, 2130968589, 2130968590, 2130968592, 2130968593, 2130968594, 2130968595, 2130968596, 2130968597, 2130968598, 2130968599, 2130968600, 2130968601, 2130968602, 2130968603, 2130968604, 2130968605, 2130968606, 2130968607, 2130968608, 2130968609, 2130968610, 2130968614, 2130968620, 2130968621, 2130968622, 2130968623, 2130968640, 2130968682, 2130968700, 2130968701, 2130968702, 2130968703, 2130968704, 2130968710, 2130968711, 2130968740, 2130968749, 2130968799, 2130968800, 2130968801, 2130968802, 2130968803, 2130968804, 2130968805, 2130968812, 2130968813, 2130968820, 2130968860, 2130968904, 2130968905, 2130968906, 2130968909, 2130968911, 2130968926, 2130968927, 2130968929, 2130968930, 2130968931, 2130969080, 2130969097, 2130969227, 2130969228, 2130969229, 2130969230, 2130969233, 2130969234, 2130969235, 2130969236, 2130969237, 2130969238, 2130969239, 2130969240, 2130969241, 2130969357, 2130969358, 2130969359, 2130969382, 2130969384, 2130969398, 2130969400, 2130969401, 2130969402, 2130969433, 2130969434, 2130969435, 2130969436, 2130969496, 2130969497, 2130969537, 2130969581, 2130969583, 2130969584, 2130969585, 2130969587, 2130969588, 2130969589, 2130969590, 2130969598, 2130969599, 2130969649, 2130969650, 2130969651, 2130969652, 2130969696, 2130969710, 2130969711, 2130969712, 2130969713, 2130969714, 2130969715, 2130969716, 2130969717, 2130969718, 2130969719};
	public final static int[] styleable19 = new int[] {2130968649, 2130968659, 2130968661, 2130969082, 2130969278, 2130969338, 2130969695};
	public final static int[] styleable20 = new int[] {16843065, 2130969070, 2130969104, 2130969289, 2130969466, 2130969468, 2130969660, 2130969663, 2130969665};
	public final static int[] styleable21 = new int[] {2130968657, 2130968932, 2130968965, 2130968966, 2130968967, 2130968968, 2130968969, 2130969073, 2130969350, 2130969352, 2130969353};
	public final static int[] styleable22 = new int[] {2130969116};
	public final static int[] styleable23 = new int[] {16843039, 16843840, 2130968657, 2130968669, 2130968670, 2130968671, 2130968672, 2130968673, 2130968675, 2130968676, 2130968677, 2130969059, 2130969350, 2130969352, 2130969353, 2130969356, 2130969440, 2130969443};
	public final static int[] styleable24 = new int[] {2130968624};
	public final static int[] styleable25 = new int[] {16843071, 16843072, 2130968721, 2130968722, 2130968723, 2130968725, 2130968726, 2130968727, 2130968851, 2130968852, 2130968854, 2130968855, 2130968857};
	/**
	 * The 42 values in styleable26 run in ascending order. The seven smaller ones, 16842804 to
	 * 16843237, come before all the values from 2130968743 upward. This means, for example, that a
	 * smaller value never sits after a larger one in this array.
	 */
	public final static int[] styleable26 = new int[] {16842804, 16842901, 16842904, 16842923, 16843039, 16843087, 16843237, 2130968743, 2130968744, 2130968747, 2130968748, 2130968750, 2130968751, 2130968752, 2130968754, 2130968755, 2130968756, 2130968757, 2130968758, 2130968759, 2130968760, 2130968765, 2130968766, 2130968767, 2130968769, 2130968784, 2130968785, 2130968786, 2130968787, 2130968788, 2130968789, 2130968790, 2130968944, 2130969071, 2130969085, 2130969089, 2130969416, 2130969440, 2130969443, 2130969470, 2130969600, 2130969609};
	public final static int[] styleable27 = new int[] {2130968742, 2130968761, 2130968762, 2130968763, 2130969437, 2130969486, 2130969487};
	public final static int[] styleable28 = new int[] {2130969105, 2130969107, 2130969108};
	public final static int[] styleable29 = new int[] {2130968780, 2130968783};
	public final static int[] styleable30 = new int[] {2130968781, 2130969270, 2130969438};
	public final static int[] styleable31 = new int[] {2130968795, 2130968796, 2130968858, 2130968955, 2130968956, 2130968957, 2130968958, 2130968959, 2130968960, 2130968961, 2130968964, 2130969011, 2130969281, 2130969423, 2130969425, 2130969520, 2130969635, 2130969637, 2130969638, 2130969648};
	public final static int[] styleable32 = new int[] {2130969156, 2130969157};
	public final static int[] styleable33 = new int[] {16843173, 16843551, 2130968625};
	public final static int[] styleable34 = new int[] {16843015, 2130968705, 2130968712, 2130968713};
	/**
	 * styleable35, styleable36 and styleable38 share long runs of values, such as 2130969158
	 * onward, but each has a different set of entries before those runs. The same value therefore
	 * sits at different positions in each array, and none of the three has position constants.
	 */
	public final static int[] styleable35 = new int[] {16842948, 16842960, 16842972, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002, 16843039, 16843040, 16843071, 16843072, 16843551, 16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843701, 16843702, 16843770, 16843840, 2130968629, 2130968630, 2130968664, 2130968665, 2130968666, 2130968739, 2130968840, 2130968841, 2130968915, 2130968980, 2130968981, 2130968982, 2130968983, 2130968984, 2130968985, 2130968986, 2130968987, 2130968988, 2130968989, 2130968990, 2130968991, 2130968992, 2130968994, 2130968995, 2130968996, 2130968997, 2130968998, 2130969158, 2130969159, 2130969160, 2130969161, 2130969162, 2130969163, 2130969164, 2130969165, 2130969166, 2130969167, 2130969168, 2130969169, 2130969170, 2130969171, 2130969172, 2130969173, 2130969174, 2130969175, 2130969176, 2130969177, 2130969178, 2130969179, 2130969180, 2130969181, 2130969182, 2130969183, 2130969184, 2130969185, 2130969186, 2130969187, 2130969188, 2130969189, 2130969190, 2130969191, 2130969192, 2130969193, 2130969194, 2130969195, 2130969196, 2130969197, 2130969198, 2130969199, 2130969200, 2130969201, 2130969202, 2130969203, 2130969205, 2130969206, 2130969207, 2130969208, 2130969209, 2130969210, 2130969211, 2130969212, 2130969213, 2130969216, 2130969220, 2130969322, 2130969323, 2130969365, 2130969372, 2130969380, 2130969392, 2130969393, 2130969394, 2130969668, 2130969670, 2130969672, 2130969701};
	public final static int[] styleable36 = new int[] {16842948, 16842965, 16842966, 16842967, 16842968, 16842969, 16842972, 16842996, 16842997, 16842998, 16842999, 16843000, 16843001, 16843002, 16843039, 16843040, 16843071, 16843072, 16843699, 16843700, 16843701, 16843702, 16843840, 16844091, 16844092, 2130968664, 2130968665, 2130968666, 2130968739, 2130968773, 2130968774, 2130968775, 2130968776, 2130968777, 2130968837, 2130968840, 2130968841, 2130968980, 2130968981, 2130968982, 2130968983, 2130968984, 2130968985, 2130968986, 2130968987, 2130968988, 2130968989, 2130968990, 2130968991, 2130968992, 2130968994, 2130968995, 2130968996, 2130968997, 2130968998, 2130969150, 2130969158, 2130969159, 2130969160, 2130969161, 2130969162, 2130969163, 2130969164, 2130969165, 2130969166, 2130969167, 2130969168, 2130969169, 2130969170, 2130969171, 2130969172, 2130969173, 2130969174, 2130969175, 2130969176, 2130969177, 2130969178, 2130969179, 2130969180, 2130969181, 2130969182, 2130969183, 2130969184, 2130969185, 2130969186, 2130969187, 2130969188, 2130969189, 2130969190, 2130969191, 2130969192, 2130969193, 2130969194, 2130969195, 2130969196, 2130969197, 2130969198, 2130969199, 2130969200, 2130969201, 2130969202, 2130969203, 2130969205, 2130969206, 2130969207, 2130969208, 2130969209, 2130969210, 2130969211, 2130969212, 2130969213, 2130969216, 2130969217, 2130969220};
	public final static int[] styleable37 = new int[] {2130968843, 2130969376};
	public final static int[] styleable38 = new int[] {16842948, 16842960, 16842972, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002, 16843039, 16843040, 16843071, 16843072, 16843189, 16843190, 16843551, 16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843701, 16843702, 16843770, 16843840, 2130968629, 2130968630, 2130968664, 2130968665, 2130968666, 2130968739, 2130968836, 2130968840, 2130968841, 2130968903, 2130968915, 2130968980, 2130968981, 2130968982, 2130968983, 2130968984, 2130968985, 2130968986, 2130968987, 2130968988, 2130968989, 2130968990, 2130968991, 2130968992, 2130968994, 2130968995, 2130968996, 2130968997, 2130968998, 2130969158, 2130969159, 2130969160, 2130969161, 2130969162, 2130969163, 2130969164, 2130969165, 2130969166, 2130969167, 2130969168, 2130969169, 2130969170, 2130969171, 2130969172, 2130969173, 2130969174, 2130969175, 2130969177, 2130969178, 2130969179, 2130969180, 2130969181, 2130969182, 2130969183, 2130969184, 2130969185, 2130969186, 2130969187, 2130969188, 2130969189, 2130969190, 2130969191, 2130969192, 2130969193, 2130969194, 2130969195, 2130969196, 2130969197, 2130969198, 2130969200, 2130969201, 2130969202, 2130969203, 2130969205, 2130969206, 2130969207, 2130969208, 2130969209, 2130969210, 2130969211, 2130969212, 2130969213, 2130969216, 2130969220, 2130969322, 2130969323, 2130969365, 2130969372, 2130969380, 2130969394, 2130969670, 2130969672};
	public final static int[] styleable39 = new int[] {2130969140, 2130969518};
	public final static int[] styleable40 = new int[] {16842931, 2130969153, 2130969154, 2130969155, 2130969204, 2130969214, 2130969215};
	public final static int[] styleable41 = new int[] {2130968638, 2130968883, 2130968884, 2130968885, 2130968886, 2130968887, 2130968888, 2130968890, 2130968891, 2130968892, 2130969287};
	public final static int[] styleable42 = new int[] {2130968636, 2130968637, 2130968662, 2130968798, 2130968920, 2130969058, 2130969495, 2130969616};
	public final static int[] styleable43 = new int[] {2130968794, 2130968932, 2130968962, 2130969071, 2130969470, 2130969483};
	public final static int[] styleable44 = new int[] {2130968667, 2130968668};
	public final static int[] styleable45 = new int[] {16842766, 2130968657, 2130968658, 2130968681, 2130968932, 2130968944, 2130968970, 2130968971, 2130969071, 2130969083, 2130969280, 2130969389, 2130969416, 2130969440, 2130969443, 2130969470, 2130969688};
	public final static int[] styleable46 = new int[] {2130968667};
	public final static int[] styleable47 = new int[] {2130969130, 2130969225};
	public final static int[] styleable48 = new int[] {2130969001, 2130969002, 2130969003, 2130969004, 2130969005, 2130969006, 2130969007};
	public final static int[] styleable49 = new int[] {16844082, 16844083, 16844095, 16844143, 16844144, 2130968999, 2130969008, 2130969009, 2130969010, 2130969677};
	public final static int[] styleable50 = new int[] {16843017, 16843264, 2130969012};
	public final static int[] styleable51 = new int[] {16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048, 16844049, 16844050, 16844051};
	public final static int[] styleable52 = new int[] {16843173, 16844052};
	public final static int[] styleable53 = new int[] {2130968627, 2130968678, 2130968698, 2130968859, 2130968880, 2130969098, 2130969099, 2130969100, 2130969101, 2130969348, 2130969418, 2130969419, 2130969420, 2130969703};
	public final static int[] styleable54 = new int[] {2130969350, 2130969352, 2130969353, 2130969356};
	public final static int[] styleable55 = new int[] {16843551, 16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770, 16843840, 2130968882, 2130969057, 2130969322, 2130969324, 2130969668, 2130969670, 2130969672};
	public final static int[] styleable56 = new int[] {16843551, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770, 16843840, 2130968882, 2130969057, 2130969322, 2130969324, 2130969670, 2130969672, 2130969705, 2130969706, 2130969707, 2130969708, 2130969709};
	public final static int[] styleable57 = new int[] {2130968882, 2130968915, 2130969057, 2130969138, 2130969324, 2130969365, 2130969367, 2130969368, 2130969369, 2130969370, 2130969488, 2130969670};
	public final static int[] styleable58 = new int[] {16843551, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770, 16843840, 2130968882, 2130969057, 2130969322, 2130969324, 2130969670, 2130969672, 2130969704, 2130969705, 2130969706, 2130969707, 2130969708};
	public final static int[] styleable59 = new int[] {2130969057, 2130969324, 2130969325, 2130969326, 2130969340, 2130969342, 2130969343, 2130969674, 2130969675, 2130969676, 2130969698, 2130969699, 2130969700};
	public final static int[] styleable60 = new int[] {16842948, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002, 16843701, 16843702, 2130968664, 2130968665, 2130968666, 2130968739, 2130968840, 2130968841, 2130969158, 2130969159, 2130969160, 2130969161, 2130969162, 2130969163, 2130969164, 2130969165, 2130969166, 2130969167, 2130969168, 2130969169, 2130969170, 2130969171, 2130969172, 2130969173, 2130969174, 2130969175, 2130969176, 2130969177, 2130969178, 2130969179, 2130969180, 2130969181, 2130969182, 2130969183, 2130969184, 2130969185, 2130969186, 2130969187, 2130969188, 2130969189, 2130969190, 2130969191, 2130969193, 2130969194, 2130969195, 2130969196, 2130969197, 2130969198, 2130969199, 2130969200, 2130969201, 2130969202, 2130969203, 2130969205, 2130969206, 2130969207, 2130969208, 2130969209, 2130969210, 2130969211, 2130969212, 2130969213, 2130969216, 2130969220, 2130969279, 2130969283, 2130969288, 2130969292};
	public final static int[] styleable61 = new int[] {16842927, 16842948, 16843046, 16843047, 16843048, 2130968908, 2130968910, 2130969284, 2130969469};
	public final static int[] styleable62 = new int[] {16842931, 16842996, 16842997, 16843137};
	public final static int[] styleable63 = new int[] {2130969102, 2130969106};
	public final static int[] styleable64 = new int[] {16843436, 16843437};
	public final static int[] styleable65 = new int[] {2130968650, 2130968651, 2130968652, 2130968653};
	public final static int[] styleable66 = new int[] {2130969247, 2130969248, 2130969249, 2130969250, 2130969251};
	public final static int[] styleable67 = new int[] {16843296};
	public final static int[] styleable68 = new int[] {16842964, 16843191, 16843192, 16843193, 16843194, 16843237, 2130968657, 2130968658, 2130968868, 2130968932, 2130969084, 2130969086, 2130969087, 2130969088, 2130969090, 2130969091, 2130969416, 2130969440, 2130969443, 2130969521, 2130969522};
	public final static int[] styleable69 = new int[] {2130968741, 2130969437, 2130969487};
	public final static int[] styleable70 = new int[] {16843277, 2130968893, 2130968894, 2130968895, 2130968896, 2130969337, 2130969399, 2130969720, 2130969721, 2130969722};
	public final static int[] styleable71 = new int[] {16843191, 16843192, 16843193, 16843194, 2130969114, 2130969123, 2130969124, 2130969131, 2130969132, 2130969136};
	public final static int[] styleable72 = new int[] {16843237, 2130968724, 2130968743, 2130968745, 2130968746, 2130968747, 2130969416, 2130969440, 2130969443, 2130969515, 2130969521, 2130969522};
	/**
	 * styleable73 and styleable74 are two separate arrays with the same two values. A write to an
	 * element of one does not change the other.
	 */
	public final static int[] styleable73 = new int[] {2130968712, 2130969689};
	public final static int[] styleable74 = new int[] {2130968712, 2130969689};
	/**
	 * styleable75 holds the pair 2130969440 and 2130969443. The same pair also appears in
	 * styleable23, styleable26, styleable68, styleable91 and styleable120, each time at other
	 * positions.
	 */
	public final static int[] styleable75 = new int[] {2130969440, 2130969443};
	public final static int[] styleable76 = new int[] {16843958, 16844159, 2130969224};
	public final static int[] styleable77 = new int[] {16842804, 16844159, 2130969224};
	public final static int[] styleable78 = new int[] {2130968782, 2130969139};
	public final static int[] styleable79 = new int[] {2130969331, 2130969526, 2130969636};
	public final static int[] styleable80 = new int[] {16842766, 16842960, 16843156, 16843230, 16843231, 16843232};
	public final static int[] styleable81 = new int[] {16842754, 16842766, 16842960, 16843014, 16843156, 16843230, 16843231, 16843233, 16843234, 16843235, 16843236, 16843237, 16843375, 2130968591, 2130968611, 2130968613, 2130968626, 2130968844, 2130969090, 2130969091, 2130969339, 2130969467, 2130969654};
	public final static int[] styleable82 = new int[] {16842926, 16843052, 16843053, 16843054, 16843055, 16843056, 16843057, 2130969388, 2130969523};
	public final static int[] styleable83 = new int[] {2130969293, 2130969294, 2130969295, 2130969296, 2130969297, 2130969298};
	public final static int[] styleable84 = new int[] {2130968629, 2130968630, 2130968915, 2130969321, 2130969323, 2130969365, 2130969392, 2130969393, 2130969394, 2130969670};
	public final static int[] styleable85 = new int[] {2130969341, 2130969344};
	public final static int[] styleable86 = new int[] {2130968634, 2130968881, 2130969150, 2130969299, 2130969322, 2130969471};
	public final static int[] styleable87 = new int[] {2130968897, 2130969151};
	public final static int[] styleable88 = new int[] {2130969567, 2130969568, 2130969569};
	public final static int[] styleable89 = new int[] {2130968657, 2130968932, 2130969113, 2130969118, 2130969119, 2130969122, 2130969134, 2130969135, 2130969136, 2130969143, 2130969285};
	public final static int[] styleable90 = new int[] {2130969064, 2130969286};
	/**
	 * In styleable91, 2130968932 is at position 3 and 2130969285 at position 20. These are the
	 * slots that styleable91Index3 and styleable91Index20 read.
	 */
	public final static int[] styleable91 = new int[] {16842964, 16842973, 16843039, 2130968932, 2130969064, 2130969113, 2130969115, 2130969117, 2130969118, 2130969119, 2130969120, 2130969123, 2130969124, 2130969125, 2130969126, 2130969127, 2130969128, 2130969129, 2130969133, 2130969136, 2130969285, 2130969440, 2130969443};
	public final static int[] styleable92 = new int[] {2130968779, 2130969566};
	public final static int[] styleable93 = new int[] {2130968639, 2130968912, 2130968913, 2130968914, 2130969223, 2130969275, 2130969282, 2130969327, 2130969335, 2130969346, 2130969417, 2130969499, 2130969500, 2130969501, 2130969502, 2130969503, 2130969655, 2130969656, 2130969657};
	public final static int[] styleable94 = new int[] {16843126, 16843465, 2130969347};
	public final static int[] styleable95 = new int[] {2130969512};
	public final static int[] styleable96 = new int[] {16842972, 16843551, 2130969192, 2130969322, 2130969701};
	public final static int[] styleable97 = new int[] {2130969270};
	public final static int[] styleable98 = new int[] {2130969290, 2130969694};
	public final static int[] styleable99 = new int[] {2130969349, 2130969355};
	public final static int[] styleable100 = new int[] {16842948, 16842987, 16842993, 2130968972, 2130968973, 2130968974, 2130968975, 2130968976, 2130969152, 2130969414, 2130969494, 2130969505};
	public final static int[] styleable101 = new int[] {2130969110};
	public final static int[] styleable102 = new int[] {2130968674};
	public final static int[] styleable103 = new int[] {16842970, 16843039, 16843296, 16843364, 2130968784, 2130968835, 2130968898, 2130969061, 2130969092, 2130969149, 2130969395, 2130969396, 2130969431, 2130969432, 2130969524, 2130969533, 2130969702};
	public final static int[] styleable104 = new int[] {2130968863, 2130968864, 2130968865, 2130968866, 2130968867, 2130968869, 2130968870, 2130968871, 2130968872, 2130968873};
	public final static int[] styleable105 = new int[] {2130968851, 2130968852, 2130968853, 2130968854, 2130968855, 2130968856, 2130968857, 2130969440, 2130969443, 2130969521, 2130969522};
	public final static int[] styleable106 = new int[] {16842766, 16842788, 16843078, 16843486, 16843487, 2130969062, 2130969063, 2130969141, 2130969142, 2130969617, 2130969618, 2130969619, 2130969620, 2130969621, 2130969625, 2130969626, 2130969627, 2130969631, 2130969660, 2130969661, 2130969662, 2130969664};
	public final static int[] styleable107 = new int[] {2130969490, 2130969491, 2130969492};
	public final static int[] styleable108 = new int[] {16843039, 2130968612, 2130968631, 2130968654, 2130968657, 2130968658, 2130968932, 2130969276};
	public final static int[] styleable109 = new int[] {16842930, 16843126, 16843131, 16843362, 2130969383};
	public final static int[] styleable110 = new int[] {16842960, 2130968842};
	/**
	 * styleable111 holds the same six values in the same order as styleable8, but it is a separate
	 * array object.
	 */
	public final static int[] styleable111 = new int[] {16843036, 16843156, 16843157, 16843158, 16843532, 16843533};
	public final static int[] styleable112 = new int[] {16843161};
	public final static int[] styleable113 = new int[] {2130968899};
	public final static int[] styleable114 = new int[] {16843044, 16843045, 16843074, 2130969472, 2130969498, 2130969535, 2130969536, 2130969538, 2130969622, 2130969623, 2130969624, 2130969659, 2130969666, 2130969667};
	/**
	 * styleable115 is {2130969689}, which equals styleable73[1] and styleable74[1]. Reading the
	 * same identifier still needs position 0 here but position 1 there.
	 */
	public final static int[] styleable115 = new int[] {2130969689};
	public final static int[] styleable116 = new int[] {16842754, 16842994, 16843087};
	/**
	 * In styleable117 the values step by one, with one gap between 2130969561 and 2130969563. That
	 * gap is why the offset formula for Index23 and above differs by one from the formula for the
	 * lower constants.
	 */
	public final static int[] styleable117 = new int[] {2130969539, 2130969540, 2130969541, 2130969542, 2130969543, 2130969544, 2130969545, 2130969546, 2130969547, 2130969548, 2130969549, 2130969550, 2130969551, 2130969552, 2130969553, 2130969554, 2130969555, 2130969556, 2130969557, 2130969558, 2130969559, 2130969560, 2130969561, 2130969563, 2130969564, 2130969565};
	public final static int[] styleable118 = new int[] {16842901, 16842902, 16842903, 16842904, 16842906, 16842907, 16843105, 16843106, 16843107, 16843108, 16843692, 16844165, 2130969000, 2130969009, 2130969570, 2130969604};
	public final static int[] styleable119 = new int[] {2130969602};
	/**
	 * The first five entries of styleable120 are the smaller values 16842766 to 16843088. So
	 * Index5 is the first constant that reads a large value, 2130968687, and Index64 reads
	 * 2130969532.
	 */
	public final static int[] styleable120 = new int[] {16842766, 16842906, 16843039, 16843071, 16843088, 2130968687, 2130968688, 2130968689, 2130968690, 2130968691, 2130968692, 2130968693, 2130968694, 2130968695, 2130968696, 2130968697, 2130968874, 2130968875, 2130968876, 2130968877, 2130968878, 2130968879, 2130968936, 2130968937, 2130968938, 2130968939, 2130968940, 2130968941, 2130968945, 2130968946, 2130968947, 2130968948, 2130968949, 2130968950, 2130968951, 2130968954, 2130969066, 2130969067, 2130969068, 2130969069, 2130969076, 2130969077, 2130969078, 2130969079, 2130969360, 2130969361, 2130969362, 2130969363, 2130969364, 2130969373, 2130969374, 2130969375, 2130969385, 2130969386, 2130969387, 2130969440, 2130969443, 2130969507, 2130969508, 2130969509, 2130969510, 2130969511, 2130969530, 2130969531, 2130969532};
	public final static int[] styleable121 = new int[] {16842804, 2130968942, 2130968943};
	public final static int[] styleable122 = new int[] {16842927, 16843072, 2130968706, 2130968792, 2130968793, 2130968845, 2130968846, 2130968847, 2130968848, 2130968849, 2130968850, 2130969243, 2130969244, 2130969277, 2130969285, 2130969329, 2130969330, 2130969383, 2130969525, 2130969527, 2130969528, 2130969635, 2130969639, 2130969640, 2130969641, 2130969642, 2130969643, 2130969644, 2130969645, 2130969646};
	public final static int[] styleable123 = new int[] {16842804, 16842965, 16842998, 16843071, 16843072, 16843087, 2130968657};
	public final static int[] styleable124 = new int[] {16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770, 16843840, 2130969668};
	public final static int[] styleable125 = new int[] {16842960, 2130968646, 2130968838, 2130968839, 2130968928, 2130969151, 2130969319, 2130969365, 2130969506, 2130969669, 2130969671};
	public final static int[] styleable126 = new int[] {2130968842, 2130969408, 2130969409, 2130969410, 2130969411};
	public final static int[] styleable127 = new int[] {16842752, 16842970, 2130969351, 2130969354, 2130969614};
	public final static int[] styleable128 = new int[] {16842964, 2130968657, 2130968658};
	public final static int[] styleable129 = new int[] {16842948};
	/**
	 * styleable130 is the last array, with three values: 16842960, 16842994 and 16842995. No
	 * position constants refer to it.
	 */
	public final static int[] styleable130 = new int[] {16842960, 16842994, 16842995};
}
