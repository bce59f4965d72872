package com.bp.signage.worldpay;

import android.content.Context;

import com.worldpay.ResponseCard;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the saved cards in a private file of the app. Only what the payment service returned for
 * a card is stored, never the number typed in.
 */
public class OnDiskCardRepository implements CardRepository {
    private static final String FILE_NAME = "saved_cards";

    /**
     * The list can be added to. With no file yet, or one that cannot be read, it is empty.
     */
    @Override
    @SuppressWarnings("unchecked")
    public List<ResponseCard> findAll(Context context) {
        try (ObjectInputStream in = new ObjectInputStream(context.openFileInput(FILE_NAME))) {
            return new ArrayList<>((List<ResponseCard>) in.readObject());
        } catch (FileNotFoundException e) {
            return new ArrayList<>();
        } catch (IOException | ClassNotFoundException e) {
            e.printStackTrace();
            return new ArrayList<>();
        }
    }

    /**
     * Replaces the stored list with the given one.
     */
    @Override
    public void save(List<ResponseCard> cards, Context context) {
        String tmpName = FILE_NAME + ".tmp";
        try (ObjectOutputStream out = new ObjectOutputStream(context.openFileOutput(tmpName, Context.MODE_PRIVATE))) {
            out.writeObject(new ArrayList<>(cards));
        } catch (IOException e) {
            e.printStackTrace();
            context.deleteFile(tmpName);
            return;
        }
        if (!context.getFileStreamPath(tmpName).renameTo(context.getFileStreamPath(FILE_NAME))) {
            context.deleteFile(tmpName);
        }
    }
}
