/*
 * Models a coin transaction: a type code, an amount, a status, a creation time, and one detail
 * object for each kind of transaction. Nothing ties the filled detail field to the type code, and
 * each getter returns its field as stored, or null when unset. Natural ordering is newest first,
 * by reversing the comparison of the createdAt strings. getDate hides the date for cash top-ups,
 * and getRejectReason substitutes "-" for a missing reason.
 */
package com.brivavik.schema;

public class TransactionSchema implements Comparable<TransactionSchema>{
    String _id;
    int type;
    int amount;
    int status;
    String createdAt;

    /**
     * Note the lowercase c in the name; compareTo and getDate both read the creation time through
     * it.
     */
    public String getcreatedAt(){ return createdAt; }
    public String getTransactionID(){ return _id; }
    public int getType(){return this.type;}
    public void setType(int type){this.type = type;}
    public int getAmount(){return this.amount;}
    public void setAmount(int amount){this.amount = amount;}
    public int getStatus(){return this.status;}
    public void setStatus(int status){this.status = status;}

    /**
     * These are static but not final, so they are not compile-time constants and cannot serve as
     * switch case labels. getDate reads TRANSACTION_TYPE_TOPUP_CASH at call time.
     */
    public static int TRANSACTION_TYPE_INITIAL = 0;
    public static int TRANSACTION_TYPE_REFERRAL = 1;
    public static int TRANSACTION_TYPE_TRANSFER = 2;
    public static int TRANSACTION_TYPE_REDEEM = 3;
    public static int TRANSACTION_TYPE_TOPUP_CASH = 4;
    public static int TRANSACTION_TYPE_TOPUP_IAP = 5;
    public static int TRANSACTION_TYPE_TOPUP_GIVEAWAY = 6;
    public static int TRANSACTION_TYPE_REFERRAL_FIRST_TRIP = 7;
    public static int TRANSACTION_TYPE_FREEBIE = 8;

    /**
     * Status codes 0 to 2, stored in the same int field as getStatus.
     */
    public static int STATUS_PENDING = 0;
    public static int STATUS_SUCCESS = 1;
    public static int STATUS_REFUNDED = 2;

    InitSchema initial;
    ReferralSchema referral;
    TransferSchema transfer;
    RedeemSchema redeem;
    TopupConfirmationSchema topup;
    IAPConfirmationSchema iap;
    FreebiesSchema freebie;
    String reject_reason;

    public InitSchema getInit(){return this.initial;}
    public void setInit(InitSchema initial){this.initial = initial;}

    public ReferralSchema getReferral(){return this.referral;}
    public void setReferral(ReferralSchema referral){this.referral = referral;}

    public TransferSchema getTransfer(){return this.transfer;}
    public void setTransfer(TransferSchema trans){this.transfer = trans;}

    public RedeemSchema getRedeem(){return this.redeem;}
    public void setRedeem(RedeemSchema redeem){this.redeem = redeem;}

    public TopupConfirmationSchema getTopup() { return topup; }
    public IAPConfirmationSchema getIap() {return iap;}
    public void setIap(IAPConfirmationSchema iap) {this.iap = iap;}

    /**
     * Returns "-" when no reason is set, so display code always gets a non-null string.
     */
    public String getRejectReason(){ return this.reject_reason!=null ? this.reject_reason : "-"; }
    public void setRejectReason(String reason){ this.reject_reason = reason; }

    public FreebiesSchema getFreebie(){return this.freebie; }

    /**
     * For type 4 (cash top-up) this returns null, and for every other type it returns createdAt.
     * Example: type 5 gives the creation time.
     */
    public String getDate(){return getType()==TRANSACTION_TYPE_TOPUP_CASH ? null : getcreatedAt(); }

    /**
     * An inner class with no no-argument constructor, so creating one needs both an enclosing
     * TransactionSchema and a user id.
     */
    public class InitSchema{
         String user_id;

        public InitSchema(String user_id){
            this.user_id = user_id;
        }

        public String getUser_id() {
            return user_id;
        }

        public void setUser_id(String user_id) {
            this.user_id = user_id;
        }
    }

    /**
     * Has only a field and no accessors, so its user_id can be read only from code in the same
     * package.
     */
    public class FreebiesSchema{
        String user_id;
    }

    /**
     * The two-argument constructor stores getter as user_id and provider as referrer_id. The
     * accessor pair named Referral_id reads and writes referrer_id.
     */
    public static class ReferralSchema{
        String user_id;
        String referrer_id;

        public ReferralSchema(String getter, String provider){
            this.user_id = getter;
            this.referrer_id = provider;
        }
        public ReferralSchema(){}

        public String getUser_id() { return user_id; }
        public void setUser_id(String user_id) {this.user_id = user_id;}

        public String getReferral_id() {return referrer_id;}
        public void setReferral_id(String referral_id) {this.referrer_id = referral_id;}
    }

    public class TransferSchema{
        String from;
        String to;
        String shareride_id;
        String huntride_id;

        public String getFrom() {return from;}
        public void setFrom(String from) {this.from = from;}

        public String getTo() {return to;}
        public void setTo(String to) {this.to = to;}

        public String getHuntride_id() {return huntride_id;}
        public void setHuntride_id(String huntride_id) {this.huntride_id = huntride_id;}

        public String getShareride_id() {return shareride_id;}
        public void setShareride_id(String shareride_id) {this.shareride_id = shareride_id;}
    }

    /**
     * setUserId and setUser_id write the same userId field, and both getters read it. discount is
     * a nullable Double, while multiplier is a primitive that defaults to 0.0.
     */
    public class RedeemSchema{
        String userId;
        Double discount;            // nullable
        RewardSchema reward;        // nullable
        String rewardId;            // nullable
        String option;
        double multiplier;
        String note;
        String strId;

        public void setDiscount(Double discount){this.discount = discount;}
        public void setNote(String note){this.note = note;}
        public void setUserId(String userId){this.userId = userId;}
        public void setMultiplier(double multiplier){this.multiplier = multiplier;}
        public void setOption(String option){this.option = option;}
        public void setRewardId(String rewardId){this.rewardId = rewardId;}
        public void setReward(RewardSchema reward){this.reward = reward;}
        public void setStrId(String strId){this.strId = strId; }
        public void setUser_id(String userId){this.userId = userId; }

        public Double getDiscount() { return discount; }
        public RewardSchema getReward() { return reward; }
        public String getUserId() { return userId; }
        public String getRewardId() { return rewardId; }
        public String getOption() { return option; }
        public double getMultiplier() { return multiplier; }
        public String getNote() { return note; }
        public String getUser_id() { return userId; }
        public String getStrId() { return strId; }
    }

    /**
     * Static nested class whose amountTransferred is a String. hasTransferred can be set here but
     * has no getter in this class.
     */
    public static class TopupConfirmationSchema{
        private String userId;
        private String topupPackageId;
        private String strId;
        private String amountTransferred;
        private String destinationBank;
        private String giveawayText;
        private boolean hasTransferred;

        public void setUserId(String userId) {this.userId = userId;}

        public void setTopupPackageId(String topupPackageId) {this.topupPackageId = topupPackageId;}

        public void setStrId(String strId) {this.strId = strId;}

        public void setHasTransferred(boolean hasTransferred) {this.hasTransferred = hasTransferred;}

        public void setAmountTransferred(String amountTransferred) {this.amountTransferred = amountTransferred;}

        public void setDestinationBank(String destinationBank) {this.destinationBank = destinationBank;}

        public void setGiveawayText(String giveawayText) {this.giveawayText = giveawayText;}

        public String getUserId() {return userId;}

        public String getTopupPackageId() {return topupPackageId;}

        public String getDestinationBank() {return destinationBank;}

        public String getStrId() {return strId;}

        public String getAmountTransferred() { return amountTransferred; }
        public String getGiveawayText() { return giveawayText; }
    }

    /**
     * Despite its name, topup_id holds a whole TopupPackageSchema object, not an id string.
     */
    public static class IAPConfirmationSchema{
        String payload;
        TopupPackageSchema topup_id;
        String user_id;

        public String getUser_id() {return user_id;}
        public void setUser_id(String user_id) {this.user_id = user_id;}

        public TopupPackageSchema getTopup_id() {return topup_id;}
        public void setTopup_id(TopupPackageSchema topup_id) {this.topup_id = topup_id;}

        public String getPayload() {return payload;}
        public void setPayload(String payload) {this.payload = payload;}
    }

    /**
     * Multiplying by -1 reverses String order, so a later createdAt string sorts first when all
     * strings share one ISO format. A null createdAt on either side throws NullPointerException.
     */
    @Override
    public int compareTo(TransactionSchema transaction){
        return getcreatedAt().compareTo(transaction.getcreatedAt()) * -1;
    }
}
