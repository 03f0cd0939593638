/*
 * Parses an Authorization header of the form "YIRUYI clientSig:clientId" or "YIRUYI
 * clientSig:clientId:userSig:userId|expiryMillis" into client and user parts, and also carries
 * profile fields and two authentication flags that other code fills in through setters. setHeader
 * is the only method that reads the raw header; it validates the shape and throws
 * IllegalArgumentException on any mismatch. Getters then expose the parsed parts, and toString
 * rebuilds a header-like string from them.
 */
package com.ixvatix.shareprofit.util;

import java.util.Date;
import java.util.StringTokenizer;

public class AuthorizationHeader {
    // The Authorization Header as received in the HTTP Request
    private String mHeader = null;

    // Client Building Blocks
    private String mClientId = null;
    /**
     * Filled only from the first colon token in setHeader or by setClientSignature.
     */
    private String mClientSignature = null;
    /**
     * setHeader never changes this flag; it changes only through setIsClientAuthenticated, so it
     * stays false until other code sets it.
     */
    private boolean mIsClientAuthenticated = false;

    // User Building Blocks
    private int mUserId = 0;
    private String mUserSignature = null;
    /**
     * As with the client flag, this is changed only by setIsUserAuthenticated.
     */
    private boolean mIsUserAuthenticated = false;
    private String mUploadUserImg = null;
    private String mFollowsNum = null;
    private String mFansNum = null;
    private String mLikeNum = null;
    private String mJiFen = null;
    private String mCardCount = null;
    private String mNickName = null;
    private String mDesc = null;
    private String mPortrait = null;
    private String mInviteCode = null;
    private String mUserName = null;
    /**
     * Starts at the construction time. setHeader changes this same Date in place with setTime, and
     * getDateExpires hands out that same object, so a caller that mutates the returned Date
     * changes this field.
     */
    private Date mDateExpires = new Date();

    /**
     * The header is stored before any check so that every exception message can include it. A call
     * that throws part-way leaves the fields it has already set, and a later two-part header
     * leaves the user fields from an earlier four-part one in place.
     */
    public void setHeader(String iHeader) throws IllegalArgumentException {
        mHeader = iHeader;

        if ((iHeader == null) || (iHeader.isEmpty()))
            throw new IllegalArgumentException("Invalid Authorization Header - " + mHeader);

        // StringTokenizer merges repeated delimiters, so "YIRUYI  abc:42" with two spaces still
        // counts as two tokens.
        StringTokenizer headerTokenizer = new StringTokenizer(iHeader, " ");
        if (headerTokenizer.countTokens() != 2)
            throw new IllegalArgumentException("Invalid Authorization Header - " + mHeader);

        // Retrieve the Security Mechanism
        if (!headerTokenizer.nextToken().equals("YIRUYI"))
            throw new IllegalArgumentException("Invalid Authorization Header - " + mHeader);

        // Everything after the scheme word is a colon-separated list. Empty fields such as "a::b"
        // are skipped by the tokenizer, so that input counts as two tokens.
        String authorizationToken = headerTokenizer.nextToken();
        StringTokenizer authTokenizer = new StringTokenizer(authorizationToken, ":");

        // Only 2 or 4 tokens are accepted
        if ((authTokenizer.countTokens() != 2)&&(authTokenizer.countTokens() != 4))
            throw new IllegalArgumentException("Invalid Authorization Header - " + mHeader);

        // The order is fixed: the client signature comes first and the client id second, in both
        // the two-part and the four-part form.
        mClientSignature = authTokenizer.nextToken();
        mClientId = authTokenizer.nextToken();

        // Get the UserInfo having following format:
        // UserId"|"UserExpiryDate
        if (authTokenizer.hasMoreTokens()) {
            // Reached only in the four-token case. Example: "sig:app1:usig:7|1700000000000" gives
            // userSig "usig", userId 7 and an expiry of 1700000000000 epoch milliseconds.
            mUserSignature = authTokenizer.nextToken();
            String userInfoStr = authTokenizer.nextToken();
            StringTokenizer tokenizer = new StringTokenizer(userInfoStr, "|");

            if (tokenizer.countTokens() != 2)
                throw new IllegalArgumentException("Invalid Authorization Header - "
                        + mHeader);

            // Integer.valueOf throws NumberFormatException on a non-numeric id. That is a subclass
            // of IllegalArgumentException, so callers catching the declared exception also catch
            // it.
            mUserId = Integer.valueOf(tokenizer.nextToken());
            // The expiry must be a plain epoch-milliseconds long. Long.parseLong rejects any other
            // format with NumberFormatException.
            mDateExpires.setTime(Long.parseLong(tokenizer.nextToken()));
        }
    }

    public String getHeader() {
        return mHeader;
    }

    public String getClientId() {
        return mClientId;
    }

    public String getClientSignature() {
        return mClientSignature;
    }

    public int getUserId() {
        return mUserId;
    }

    public Date getDateExpires() {
        return mDateExpires;
    }

    public String getUserSignature() {
        return mUserSignature;
    }
    public String getUploadUserImg() {
        return mUploadUserImg;
    }

    public String getFollowsNum() {
        return mFollowsNum;
    }

    public String getFansNum() {
        return mFansNum;
    }

    public String getLikeNum() {
        return mLikeNum;
    }

    public String getJiFen() {
        return mJiFen;
    }

    public String getCardCount() {
        return mCardCount;
    }

    public String getNickName() {
        return mNickName;
    }

    public String getDesc() {
        return mDesc;
    }

    public String getPortrait() {
        return mPortrait;
    }

    public String getInviteCode() {
        return mInviteCode;
    }

    public String getUserName() {
        return mUserName;
    }

    public boolean isClientAuthenticated() {
        return mIsClientAuthenticated;
    }

    /**
     * Other code sets this after it has checked the client signature.
     */
    public void setIsClientAuthenticated(boolean iIsClientAuthenticated) {
        mIsClientAuthenticated = iIsClientAuthenticated;
    }

    public boolean isUserAuthenticated() {
        return mIsUserAuthenticated;
    }

    public void setIsUserAuthenticated(boolean iIsUserAuthenticated) {
        mIsUserAuthenticated = iIsUserAuthenticated;
    }



    public void setClientId(String iClientId) {
        mClientId = iClientId;
    }

    public void setClientSignature(String iClientSignature) {
        mClientSignature = iClientSignature;
    }

    public void setUserId(int iUserId) {
        mUserId = iUserId;
    }

    public void setDateExpires(Date iDateExpires) {
        mDateExpires = iDateExpires;
    }

    public void setUserSignature(String iUserSignature) {
        mUserSignature = iUserSignature;
    }

    public void setUploadUserImg(String uploadUserImg) {
        mUploadUserImg = uploadUserImg;
    }

    public void setFollowsNum(String followsNum) {
        mFollowsNum = followsNum;
    }

    public void setFansNum(String fansNum) {
        mFansNum = fansNum;
    }

    public void setLikeNum(String likeNum) {
        mLikeNum = likeNum;
    }

    public void setJiFen(String jiFen) {
        mJiFen = jiFen;
    }

    public void setCardCount(String cardCount) {
        mCardCount = cardCount;
    }

    public void setNickName(String nickName) {
        mNickName = nickName;
    }

    public void setDesc(String desc) {
        mDesc = desc;
    }

    public void setPortrait(String portrait) {
        mPortrait = portrait;
    }

    public void setInviteCode(String inviteCode) {
        mInviteCode = inviteCode;
    }

    public void setUserName(String userName) {
        mUserName = userName;
    }

    /**
     * A non-zero user id is taken to mean that the user part is present. The expiry is not
     * written, so the user part ends with the bare id instead of the "id|expiry" pair that
     * setHeader expects.
     */
    @Override
    public String toString() {
        if (this.getUserId() != 0)
            return "YIRUYI " + this.getClientSignature() + ":"
                    + this.getClientId() + ":" + this.getUserSignature() + ":"
                    + this.getUserId();
        else
            return "YIRUYI " + this.getClientSignature() + ":"
                    + this.getClientId();
    }
}
