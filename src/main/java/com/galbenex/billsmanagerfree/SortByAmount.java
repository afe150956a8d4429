/*
 * Orders Insert objects by getStatIntAmount in descending order, so the largest amount sorts first
 * and equal amounts compare as 0.
 */
package com.galbenex.billsmanagerfree;

import java.util.Comparator;

	class SortByAmount implements Comparator{
		public int compare(Object o1, Object o2) {
			int amount1 = ((Insert)o1).getStatIntAmount();
	        int amount2 = ((Insert)o2).getStatIntAmount();
	 
	        if(amount1 < amount2){
	          return 1;
	        }
	        else  if(amount1 > amount2){
	          return -1;
	        }
	        else  {
		          return 0;
		        }
	 
		}
	}
