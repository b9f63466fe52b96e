/*
 * Checks whether an integer occurs in an ascending sorted list by repeatedly halving the index
 * range still to be searched.
 */
package com.lantaro.lifeofsnufkin.matomereader.util;

import java.util.List;

public class BinarySearch {

    /**
     * Unsorted input can give wrong answers; an empty list sets high to -1, so it returns false at
     * once.
     */
    public static boolean isExist(List<Integer> list, int find) {
        int low = 0;
        int high = list.size() - 1;
        while( low <= high ){
            int middle = (low + high) / 2;
            int middleValue = list.get(middle);
            if( middleValue == find ) {         // 該当アイテムを発見
                return true;
            } else if( middleValue < find ) {   // 中間地点の値が探している数値より小さい場合は、indexを後方にシフト
                low = middle + 1;
            } else {                            // 中間地点の値が探している数値より大きい場合は、indexを前方にシフト
                high = middle - 1;
            }
        }
        return false;  // 該当アイテムが見つからない場合は false を返却
    }

}
