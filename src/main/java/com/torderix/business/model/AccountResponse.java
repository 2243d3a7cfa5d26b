/*
 * Model for the account response: one nested detail object holding balances, charge and card
 * remainders, mileage in metres and a carbon account flag. Two getters turn raw numbers into
 * display strings through ToolBox.percentFloatString.
 */
package com.torderix.business.model;

import com.torderix.business.utils.ToolBox;

public class AccountResponse {

  private AccountDetailBean accountDetail;

  public AccountDetailBean getAccountDetail() {
    return accountDetail;
  }

  public void setAccountDetail(AccountDetailBean accountDetail) {
    this.accountDetail = accountDetail;
  }

  public static class AccountDetailBean {

    private int balance;
    private String remainCharge;
    private String remainCard;
    private int totalMileage;
    private int carbonBalance;
    private int playBalance; //购物卡余额：分
    private boolean carbonOpened; //碳账户是否开通

    public int getBalance() {
      return balance;
    }

    public void setBalance(int balance) {
      this.balance = balance;
    }

    public String getRemainCharge() {
      return remainCharge;
    }

    public void setRemainCharge(String remainCharge) {
      this.remainCharge = remainCharge;
    }

    public String getRemainCard() {
      return remainCard;
    }

    public void setRemainCard(String remainCard) {
      this.remainCard = remainCard;
    }

    public int getCarbonBalance() {
      return carbonBalance;
    }

    public void setCarbonBalance(int carbonBalance) {
      this.carbonBalance = carbonBalance;
    }

    /**
     * Picks a unit by size. At 10,000,000 metres or more, the value is divided by 10,000,000 and
     * given the 万公里 suffix. At 1000 or more, it is divided by 1000 and given 公里. Smaller values
     * print the metres as they are. For example, 2500 takes the middle branch with divisor 1000,
     * and 800 gives "800米".
     */
    public String getTotalMileageDisplay() {
      if (totalMileage >= 1000 * 1000 * 10) {
        return ToolBox.percentFloatString(totalMileage, 1000 * 1000 * 10, 2) + "万公里";
      } else if (totalMileage >= 1000) {
        return ToolBox.percentFloatString(totalMileage, 1000, 2) + "公里";
      } else {
        return totalMileage + "米";
      }

    }

    public int getTotalMileage() {
      return totalMileage;
    }

    public void setTotalMileage(int totalMileage) {
      this.totalMileage = totalMileage;
    }

    /**
     * Passes the cent amount with divisor 100 and argument 2, so 1999 cents is formatted from 1999
     * divided by 100.
     */
    public String getPlayBalanceDisplay() {
      return ToolBox.percentFloatString(playBalance, 100, 2);
    }

    public int getPlayBalance() {
      return playBalance;
    }

    public void setPlayBalance(int playBalance) {
      this.playBalance = playBalance;
    }

    public boolean isCarbonOpened() {
      return carbonOpened;
    }

    public void setCarbonOpened(boolean carbonOpened) {
      this.carbonOpened = carbonOpened;
    }
  }
}
