/*
 * Static helpers for chart axes. One looks up the divisor for a unit key, and the others work out
 * a rounded tick spacing for a value range. The spacing methods get the range's power-of-ten
 * exponent from getMoveInt and turn it into a BigDecimal base with getBaseWithMoveInt. The integer
 * quotient of range over base, which is the leading digit, then picks the step.
 */
package com.fr.android.chart.axis;

import com.fr.android.base.IFUtils;
import com.fr.android.chart.base.IFChartConstants;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

public class IFAxisHelper {
	
	private static final int EIGHT = 8;
	private static final int SEVEN = 7;
	private static final int SIX = 6;
	private static final int FIVE = 5;
	private static final double TEN = 10;
	private static final double HUNDRED = 100;
	/**
	 * Built on the first getDivideUnit call and reused afterwards.
	 */
	private static Map unit = null;
	
	public static double getDivideUnit(String key){
		double divideUnit = 1;
		if (unit == null) {
			unit = new HashMap();
			unit.put(IFChartConstants.UNIT_I18N_KEYS[0],new Double(1));
			double divide = HUNDRED;
			// Later keys divide by 100, 1000, 10000 and so on, ten times larger for each index.
			for (int i = 1; i < IFChartConstants.UNIT_I18N_KEYS.length; i++) {
				unit.put(IFChartConstants.UNIT_I18N_KEYS[i],new Double(divide));
				divide *= TEN;
			}
			unit.put("10000", new Double(10000));
			unit.put("100000", new Double(100000));
			unit.put("10000000", new Double(10000000));
			unit.put("100000000", new Double(100000000));
		}
		
		if (unit.containsKey(key)) {
			divideUnit = (Double) unit.get(key);
		} else if (IFUtils.string2Number(key) != null) {
			divideUnit = IFUtils.string2Number(key).doubleValue();
		}
		return divideUnit;
	}
	
	/**
	 * 计算坐标轴的间隔
	 */
	public static BigDecimal calculateIncrement(double min, double max) {
		BigDecimal increment;
		if (min >= max) {
			increment = new BigDecimal("1");
		} else {
			try {
				// Double.toString gives the BigDecimal the short decimal form, not the exact
				// binary value. An infinite or NaN range throws here, and the catch then returns
				// 1.
				BigDecimal increValue = new BigDecimal(Double.toString(max - min));
				if (increValue.doubleValue() == 1) {
					increment = new BigDecimal("0.2");
				} else {
					double moveInt = getMoveInt(increValue);
					BigDecimal base = getBaseWithMoveInt(moveInt);
					// Dividing by a power of ten is exact, and creBase is the leading digit, 1 to
					// 9. For example, a range of 470 gives base 100, creBase 4 and step 100. A
					// range of 1500 gives step 500, and 85 gives step 30.
					int creBase = increValue.divide(base).intValue();
					if (creBase == 2 || creBase == 1) {
						increment = base.multiply(new BigDecimal("0.5"));
					} else if (creBase >= 3 && creBase <= FIVE) {
						increment = base;
					} else if (creBase >= SIX && creBase <= SEVEN) {
						increment = base.multiply(new BigDecimal("2"));
					} else if (creBase >= EIGHT) {
						increment = base.multiply(new BigDecimal("3"));
					} else {
						increment = increValue;
					}
				}
			} catch (Exception e) {
				increment = new BigDecimal("1");
			}
		}
		return increment;
	}
	
	/**
	 * 已知区间,根据刻度数算间隔
	 */
	public static double calIncreWithTickNumber(double min, double max, int tickNumber){
		double increment;
		BigDecimal increValue = new BigDecimal(Double.toString(max - min));
		double moveInt = getMoveInt(increValue);
		BigDecimal base = getBaseWithMoveInt(moveInt);
		int creBase = increValue.divide(base).intValue();
		// Only the leading digit times base is used, not the full range. For min 0, max 470 and
		// tickNumber 5 this is 400 / 5 = 80, which is doubled to 160.
		double test = base.doubleValue() * creBase / tickNumber;
		increment = test * 2;
		return increment;
	}
	/**
	 * Number of decimal places the value has to be shifted to fall into [1, 10).
	 * @return moveInt
	 */
	public static double getMoveInt(BigDecimal increValue){
		double moveInt = 0;
		// Values of zero or below skip both loops and return 0. For example, 0.035 becomes 3.5
		// after two steps and gives -2.
		if (increValue.doubleValue() > 0 && increValue.doubleValue() < 1) {
			// 如果小于1,增加到大于等于1为止..
			while (increValue.doubleValue() < 1) {
				increValue = increValue.multiply(new BigDecimal("10"));
				moveInt--;
			}
		} else {
			// 如果大于10,减小到小于10为止
			if(increValue.doubleValue() >= TEN){
				while (increValue.doubleValue() >= TEN) {
					increValue = increValue.movePointLeft(1);
					moveInt++;
				}
			}
		}
		return moveInt;
	}
	/**
	 * 根据moveInt,获取base
	 * @return base
	 */
	private static BigDecimal getBaseWithMoveInt(double moveInt){
		BigDecimal base = new BigDecimal("1");
		if (moveInt > 0) {
			for (int i = 0; i < moveInt; i++) {
				base = base.multiply(new BigDecimal("10"));
			}
		} else {
			if(moveInt < 0){
				// A negative moveInt uses movePointLeft, so -2 gives exactly 0.01.
				for (int i = 0; i > moveInt; i--) {
					base = base.movePointLeft(1);
				}
			}
		}
		return base;
	}
	
}
