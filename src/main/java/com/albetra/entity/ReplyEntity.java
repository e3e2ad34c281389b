/*
 * Reply record built on BasePostDetailEntity that adds its own post number, the id of the
 * replied-to post and an invalid value, plus four reply* fields. equals, hashCode and toString
 * each fold in the superclass result first and then postNo, replyPostId and invalid. replyPostBy,
 * replyContent, replyPostNo and replyInvalid are reached only through their accessors and affect
 * none of the three methods.
 */
package com.albetra.entity;

public class ReplyEntity extends BasePostDetailEntity {
	private int invalid;
    private int postNo;
    private int replyPostId;
    
    private String replyPostBy;
    private String replyContent;
    private int replyPostNo;
    private int replyInvalid;
    
	public int getPostNo() {
		return postNo;
	}
	public void setPostNo(int postNo) {
		this.postNo = postNo;
	}
	public int getReplyPostId() {
		return replyPostId;
	}
	public void setReplyPostId(int replyPostId) {
		this.replyPostId = replyPostId;
	}
	public int getInvalid() {
		return invalid;
	}
	public void setInvalid(int invalid) {
		this.invalid = invalid;
	}

	@Override
    public boolean equals(Object o) {
		if (this == o) return true;
		if (!(o instanceof ReplyEntity)) return false;
		// The superclass check runs first, so two replies with matching numbers still differ when
		// their inherited post details differ.
		if (!super.equals(o)) return false;

		ReplyEntity entity = (ReplyEntity) o;

	    if (postNo != entity.postNo) return false;
	    if (replyPostId != entity.replyPostId) return false;
	    if (invalid != entity.invalid) return false;
	    
	    return true;
	}
    
	@Override
	public int hashCode() {
		// Starting from the inherited hash keeps hashCode in step with equals, which also consults
		// the superclass; the int arithmetic wraps silently on overflow.
		int result = super.hashCode();
		int tmp = result * 31;
	    result = tmp + postNo;
	    tmp = result * 31;
	    result = tmp + replyPostId;
	    tmp = result * 31;
	    result = tmp + invalid;
	    
	    return result;
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("ReplyEntity{");
		builder.append("invalid=").append(invalid);
		builder.append(", postNo=").append(postNo);
		builder.append(", replyPostId=").append(replyPostId);
		// The inherited toString output is nested in braces, for example ReplyEntity{invalid=0,
		// postNo=3, replyPostId=7, BasePostDetailEntity={...}}.
		builder.append(", ").append("BasePostDetailEntity=").append("{")
				.append(super.toString()).append("}");
		builder.append("}");
		return builder.toString();
	}

	public String getReplyPostBy() {
		return replyPostBy;
	}
	public void setReplyPostBy(String replyPostBy) {
		this.replyPostBy = replyPostBy;
	}
	public String getReplyContent() {
		return replyContent;
	}
	public void setReplyContent(String replyContent) {
		this.replyContent = replyContent;
	}
	public int getReplyPostNo() {
		return replyPostNo;
	}
	public void setReplyPostNo(int replyPostNo) {
		this.replyPostNo = replyPostNo;
	}
	public int getReplyInvalid() {
		return replyInvalid;
	}
	public void setReplyInvalid(int replyInvalid) {
		this.replyInvalid = replyInvalid;
	}
}
