package net.galdaza.util;

public class Sort {

    /**
     * Shell sort of the array in place, ascending, or descending if reverse is true.
     */
    public static void shellSort(String[] list, boolean reverse) {
        int sign = reverse ? -1 : 1;
        for (int gap = list.length / 2; gap > 0; gap /= 2) {
            for (int i = gap; i < list.length; i++) {
                String tmp = list[i];
                int j = i;
                for (; j >= gap && sign * list[j - gap].compareTo(tmp) > 0; j -= gap)
                    list[j] = list[j - gap];
                list[j] = tmp;
            }
        }
    }

}
