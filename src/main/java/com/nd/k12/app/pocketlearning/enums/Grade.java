/*
 * Maps the three senior-high grades and an unselected entry to string IDs and Chinese names. Both
 * array builders follow declaration order, so index i of valuesOfName matches index i of
 * valuesOfId.
 */
package com.nd.k12.app.pocketlearning.enums;

public enum Grade {


	GAO_1 ("11", "高一"),
	GAO_2("12", "高二"),
	GAO_3("13", "高三"),
	UNKNOW("-1", "未选择");

	public String gradeId;
	public String gradeName;

	Grade(String gradeId, String gradeName){
		this.gradeId = gradeId;
		this.gradeName = gradeName;
	}

	
	public static String[] valuesOfName(){

		Grade[] grades = Grade.values();

		String[] names = new String[grades.length];

		for(int i=0;i<grades.length;i++){

			names[i] =  grades[i].gradeName;

		}

		return names;

	}
	public static String[] valuesOfId(){

		Grade[] grades = Grade.values();

		String[] names = new String[grades.length];

		for(int i=0;i<grades.length;i++){

			names[i] =  grades[i].gradeId;
		}

		return names;

	}
	
	/**
	 * Performs a linear match on gradeId. A null or unmatched ID, such as "10", falls back to
	 * UNKNOW rather than null.
	 */
	public static Grade getGradeById(String gradeId){
		
		Grade[] grades = Grade.values();
		
		for(Grade g : grades){
			
			if(g.gradeId.equals(gradeId)){
				
				return g;
			}
		}
		
		return UNKNOW;
	}



}
