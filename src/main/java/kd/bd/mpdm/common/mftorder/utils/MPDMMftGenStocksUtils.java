package kd.bd.mpdm.common.mftorder.utils;

import java.math.RoundingMode;

import kd.bos.dataentity.entity.DynamicObject;

/**
 * Helpers for the quantities of manufacturing orders.
 */
public class MPDMMftGenStocksUtils {

  /**
   * The rounding mode of a measure unit, from its rounding type: 1 rounds half up, 2 rounds up,
   * 3 rounds down. A unit without a known type rounds half up.
   */
  public static RoundingMode getRoundType(DynamicObject unit) {
    String roundType = unit.getString("roundtype");
    if ("2".equals(roundType)) {
      return RoundingMode.UP;
    }
    if ("3".equals(roundType)) {
      return RoundingMode.DOWN;
    }
    return RoundingMode.HALF_UP;
  }
}
