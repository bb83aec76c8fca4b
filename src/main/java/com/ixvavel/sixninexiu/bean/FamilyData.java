/*
 * Holds a family's honor titles and its member list. handlerResult copies into each member the
 * title picked by that member's mtype, so the title can be read straight from the member
 * afterward.
 */
package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;
import java.util.List;

public class FamilyData implements Serializable {

	public static final long serialVersionUID = 1L;
	public List<String> honor;
	public List<FamilyMemberInfo> member;

	/**
	 * @return the honor
	 */
	public List<String> getHonor() {
		return honor;
	}

	/**
	 * @return the member
	 */
	public List<FamilyMemberInfo> getMember() {
		return member;
	}

	/**
	 * 按成员的mtype取对应的honor，设置为成员的mTypeName
	 */
	public void handlerResult(){
		// With no honor list, every member keeps whatever mTypeName it already had. When honor is
		// present, member must be non-null.
		if (honor != null) {
			for(int i = 0; i < member.size(); i++){
				FamilyMemberInfo familyMemberInfo = member.get(i);
				// mtype is parsed as an int, so a null or non-numeric value throws
				// NumberFormatException. For example, mtype "3" takes honor.get(2), and values
				// outside 1 to 6 are left untouched. honor needs at least as many entries as the
				// highest mtype present.
				switch (Integer.parseInt(familyMemberInfo.getMtype())) {
					case 1: familyMemberInfo.setmTypeName(honor.get(0)); break;
					case 2: familyMemberInfo.setmTypeName(honor.get(1)); break;
					case 3: familyMemberInfo.setmTypeName(honor.get(2)); break;
					case 4: familyMemberInfo.setmTypeName(honor.get(3)); break;
					case 5: familyMemberInfo.setmTypeName(honor.get(4)); break;
					case 6: familyMemberInfo.setmTypeName(honor.get(5)); break;
					default:break;
				}
			}
		}
	}

	/**
	 * @param honor the honor to set
	 */
	public void setHonor(List<String> honor) {
		this.honor = honor;
	}

	/**
	 * @param member the member to set
	 */
	public void setMember(List<FamilyMemberInfo> member) {
		this.member = member;
	}

}
