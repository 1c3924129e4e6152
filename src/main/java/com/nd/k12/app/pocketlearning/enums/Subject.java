/*
 * Maps the two study streams and an undecided entry to string IDs and Chinese names. WENKE ("2")
 * is declared before LIKE ("1"), so both arrays come out in ID order "2", "1", "-1" with matching
 * indexes.
 */
package com.nd.k12.app.pocketlearning.enums;

public enum Subject {

	WENKE ("2", "文科"),
	LIKE("1", "理科"),
	UNKNOW("-1", "未分科");
	
	public String subjectId;
	public String subjectName;

	Subject(String subjectId, String subjectName){
		this.subjectId = subjectId;
		this.subjectName = subjectName;
	}

	
	public static String[] valuesOfName(){

		Subject[] grades = Subject.values();

		String[] names = new String[grades.length];

		for(int i=0;i<grades.length;i++){

			names[i] =  grades[i].subjectName;

		}

		return names;

	}
	public static String[] valuesOfId(){

		Subject[] grades = Subject.values();

		String[] names = new String[grades.length];

		for(int i=0;i<grades.length;i++){

			names[i] =  grades[i].subjectId;
		}

		return names;

	}
	
	/**
	 * Compares the argument with subjectId even though the parameter is named gradeId. For
	 * example, "1" gives LIKE, while null or any unknown value gives UNKNOW.
	 */
	public static Subject getSubjectById(String gradeId){
		
		Subject[] subjects = Subject.values();
		
		for(Subject s : subjects){
			
			if(s.subjectId.equals(gradeId)){
				
				return s;
			}
		}
		
		return UNKNOW;
	}



}
