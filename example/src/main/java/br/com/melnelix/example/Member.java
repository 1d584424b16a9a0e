/*
 * Model of a cached member: two final strings, serializable through BaseModel, with the member
 * number used by MemberService as its cache key.
 */
package br.com.melnelix.example;

import br.com.melnelix.framework.commons.models.BaseModel;

public class Member extends BaseModel {

	private static final long serialVersionUID = 1L;

	private final String memberNumber;
	private final String name;

	public Member(String memberNumber, String name) {
		this.memberNumber = memberNumber;
		this.name = name;
	}

	public String getMemberNumber() {
		return memberNumber;
	}

	@Override
	public String toString() {
		return "Member[" + memberNumber + ", " + name + "]";
	}
}
