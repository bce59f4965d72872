package com.bp.signage.worldpay;

import android.content.Context;

import com.worldpay.ResponseCard;

import java.util.List;

/**
 * Where the cards a user chose to save are kept.
 */
public interface CardRepository {

    List<ResponseCard> findAll(Context context);

    void save(List<ResponseCard> cards, Context context);
}
