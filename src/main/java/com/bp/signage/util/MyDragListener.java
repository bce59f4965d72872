/*
 * Handles dragging risk icons onto a grid held in content, where each row is a LinearLayout of
 * cell LinearLayouts. A drop divides its coordinates by the cell size to pick a cell, and an empty
 * cell gets a freshly inflated risk view. For a notepad icon, an EditText is instead laid on the
 * shared RelativeLayout. Views placed on the grid start their own drags from a touch listener,
 * which records the view and its cell in removeView and removeFromLayout. onDrag then reads these
 * fields: drag start detaches the view, a drop puts it back if the target is missing or full, and
 * a drag that ends unaccepted deletes the risk and renumbers risks of the same name.
 */
package com.bp.signage.util;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Display;
import android.view.DragEvent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bp.signage.R;
import com.bp.signage.model.AssessmentDTO;
import com.bp.signage.model.NotepadDTO;
import com.bp.signage.model.RiskDTO;

import java.util.ArrayList;
import java.util.Random;

public class MyDragListener implements View.OnDragListener {
    /**
     * View lifted from a grid cell. It is detached at drag start and added back to
     * removeFromLayout when the drop finds no cell or an occupied one.
     */
    public View removeView;
    /**
     * Static, so it is shared by every listener instance. Its tag is the RiskDTO used both when a
     * drop builds a view and when an unaccepted drag deletes one, so it must be set before either
     * happens.
     */
    public static View dragView;
    /**
     * Cell the lifted view came from. When it is non-null the drag is a move within the grid
     * rather than a new placement. Each drop clears it.
     */
    public LinearLayout removeFromLayout;
    private LinearLayout content;
    private Context context;
    /**
     * Size in pixels of one grid cell, used to turn drop coordinates into a column and a row.
     */
    private int boxWidth, boxHeight;
    private CommonInstance appInstance;
    private AssessmentDTO assessmentDTO;
    private Resources resources;
    private RelativeLayout layout;
    private InputMethodManager inputMethodManager;
    private RelativeLayout.LayoutParams editTextParams;
    /**
     * Only the references are stored, so renumbering writes riskNo straight into the caller's
     * objects. selectedHazardList may be null.
     */
    private ArrayList<RiskDTO> riskList,selectedHazardList;

    public MyDragListener(Context context, AssessmentDTO dto, RelativeLayout layout, LinearLayout content, int boxWidth, int boxHeight, ArrayList<RiskDTO> riskList,ArrayList<RiskDTO> selectedHazardList) {
        this.context = context;

        this.resources = context.getResources();
        this.assessmentDTO = dto;
        this.layout = layout;
        appInstance = new CommonInstance(context);
        this.content = content;
        this.boxHeight = boxHeight;
        this.boxWidth = boxWidth;
        this.riskList = riskList;
        this.selectedHazardList=selectedHazardList;
        inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);

    }

    public ArrayList<RiskDTO> getRiskList() {
        return riskList;
    }

    public void setRiskList(ArrayList<RiskDTO> riskList) {
        this.riskList = riskList;
    }

    public ArrayList<RiskDTO> getSelectedHazardList() {
        return selectedHazardList;
    }

    public void setSelectedHazardList(ArrayList<RiskDTO> selectedHazardList) {
        this.selectedHazardList = selectedHazardList;
    }

    @Override
    public boolean onDrag(View v, DragEvent event) {
        switch (event.getAction()) {
            case DragEvent.ACTION_DRAG_STARTED:
                // Detaching the lifted view makes its own cell empty again, so it can take the
                // drop back. The parent check turns the step into a no-op once the view is already
                // detached.
                if (removeView != null && removeView.getParent() != null)
                    ((ViewGroup) removeView.getParent()).removeView(removeView);
                Log.d("drag start", "Start Drag");
                break;
            case DragEvent.ACTION_DRAG_ENTERED:
                Log.d("enter", "enter");
                break;
            case DragEvent.ACTION_DRAG_EXITED:
                Log.d("exit", "exit");
                break;
            case DragEvent.ACTION_DROP:
                Log.d("drag start", "Star drop");
                float x = event.getX();
                float y = event.getY();

                View view = (View) event.getLocalState();
                // Map the drop point to a grid cell
                int col = (int) (x / boxWidth);
                // Example: with boxWidth 100 and boxHeight 80, a drop at (250, 170) gives col 2
                // and row 2; the int cast truncates.
                int row = (int) (y / boxHeight);
                LinearLayout rowView = (LinearLayout) content.getChildAt(row);
                // The casts assume every row and every cell is a LinearLayout.
                LinearLayout cellView = rowView == null ? null : (LinearLayout) rowView.getChildAt(col);
                // A row or column past the end of the grid yields no cell. The drop is consumed,
                // nothing is placed, and a view picked up from the grid returns to its cell.
                if (cellView == null) {
                    if (removeFromLayout != null && removeView != null) {
                        if (removeView.getParent() == null)
                            removeFromLayout.addView(removeView);
                        removeView = null;
                        removeFromLayout = null;
                    }
                    return true;
                }
                // On an occupied cell, a view lifted from the grid goes back to its old cell, and
                // its risk is re-added to the assessment if missing. A new icon is refused with a
                // dialog.
                if (cellView.getChildCount() > 0) {
                    if (removeFromLayout != null) {
                        RiskDTO removeDTO = (RiskDTO) removeView.getTag();
                        if (!assessmentDTO.getRiskList().contains(removeDTO))
                            assessmentDTO.getRiskList().add(removeDTO);
                        // Relies on the drag-start step having detached removeView, since addView
                        // needs a child with no parent.
                        removeFromLayout.addView(removeView);

                        removeView = null;
                        removeFromLayout = null;
                    } else
                        CommonUtil.showOkDialog(context, resources.getString(R.string.risk_assessor), resources.getString(R.string.the_cell_already_contain_a_risk));
                } else {
                    // Only an empty cell reaches here, so each cell holds at most one risk view.
                    addAndDeleteRisk(cellView, view, event);

                }

                // Clearing it after every drop stops the later drag-end step from treating this
                // move as abandoned.
                removeFromLayout = null;
                break;
            case DragEvent.ACTION_DRAG_ENDED:
                // getResult is false when no listener accepted the drop. Together with a non-null
                // removeFromLayout, that means a grid risk was released off any target.
                boolean result = event.getResult();
                Log.d("ended", "ended");
                // A risk dragged off the grid is removed and same-named risks are renumbered
                if(!result&&removeFromLayout!=null) {
                    removeFromLayout = null;
                    RiskDTO riskDTO = (RiskDTO) dragView.getTag();
                    assessmentDTO.getRiskList().remove(riskDTO);
                    // Names compare with spaces and newlines stripped and case ignored, and the
                    // company must match too. Example: deleting one of three matching risks
                    // renumbers the two left as 1 and 2, and the loops below set matching riskList
                    // and selectedHazardList entries to the final count, 2.
                    int counter=0;
                    for(RiskDTO risk:assessmentDTO.getRiskList()){
                        if(risk.getRiskName().replaceAll(" ","").replaceAll("\n","").equalsIgnoreCase(riskDTO.getRiskName().replaceAll(" ","").replaceAll("\n",""))&&risk.getCompanyId().equals(riskDTO.getCompanyId())){

                            counter++;
                            risk.setRiskNo(counter);
                        }
                    }
                    // addAndDeleteRisk numbers the next copy placed from such an entry as count +
                    // 1, so the numbering continues from the risks still on the grid.
                    for(RiskDTO risk:riskList){
                        if(risk.getRiskName()!=null && risk.getRiskName().replaceAll(" ","").replaceAll("\n","").equalsIgnoreCase(riskDTO.getRiskName().replaceAll(" ","").replaceAll("\n",""))&&risk.getCompanyId().equals(riskDTO.getCompanyId())){
                            risk.setRiskNo(counter);
                        }
                    }
                    if(selectedHazardList!=null) {
                        for (RiskDTO risk : selectedHazardList) {
                            if (risk.getRiskName() != null && risk.getRiskName().replaceAll(" ", "").replaceAll("\n", "").equalsIgnoreCase(riskDTO.getRiskName().replaceAll(" ", "").replaceAll("\n", "")) && risk.getCompanyId().equals(riskDTO.getCompanyId())) {
                                risk.setRiskNo(counter);
                            }
                        }
                    }
                    // Walks every cell and rewrites each risk view's number label from its tag.
                    // This assumes the first child of every occupied cell has a RiskDTO tag and a
                    // tv_no label.
                    for(int y1=0;y1<content.getChildCount();y1++){

                        LinearLayout rView=(LinearLayout) content.getChildAt(y1);
                        for(int x1=0;x1<rView.getChildCount();x1++){

                            if (((LinearLayout)rView.getChildAt(x1)).getChildCount()>0) {
                                View rView1 = ((LinearLayout)rView.getChildAt(x1)).getChildAt(0);
                                RiskDTO dto = (RiskDTO) rView1.getTag();
                                TextView tvRiskNo = rView1.findViewById(R.id.tv_no);
                                tvRiskNo.setText(String.valueOf(dto.getRiskNo()));
                            }
                        }
                    }
                }
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * Reads the dropped RiskDTO from the static dragView and uses the cell's tag as its position.
     * A risk with no cellPosition yet is a new placement: its riskNo is incremented, and a clone
     * carrying the position is added to the assessment. A risk that already has a position is
     * moved by updating that position in place.
     */
    public void addAndDeleteRisk(LinearLayout cellView, View view, DragEvent event) {
        View riskView = LayoutInflater.from(context).inflate(R.layout.drag_image_view, null);
        RiskDTO riskDTO = (RiskDTO) dragView.getTag();

        // The cell's tag must be non-null, because its string becomes the risk's cellPosition.
        String position = cellView.getTag().toString();
        ImageView riskImage = dragView.findViewById(R.id.iv_risk);

        ImageView image = riskView.findViewById(R.id.iv_risk);
        image.setImageDrawable(riskImage.getDrawable());
        // The first ACTION_MOVE starts a new drag with the view itself as local state and records
        // it in dragView, removeView and removeFromLayout. Returning true consumes every touch on
        // the view.
        riskView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Log.d("My Actions" , event.getAction() + "");
                switch (event.getAction()) {
                    case MotionEvent.ACTION_MOVE:
                    {
                        ClipData data = ClipData.newPlainText("", "");
                        ImageView img = v.findViewById(R.id.iv_risk);
                        v.startDrag(data, new View.DragShadowBuilder(v), v, 0);
                        dragView = v;
                        removeFromLayout = (LinearLayout) v.getParent();
                        removeView = v;
                    }
                    break;
                    default:
                        break;
                }
                return true;
            }
        });




        ImageView image1 = riskView.findViewById(R.id.iv_risk);
        image1.setImageDrawable(riskImage.getDrawable());
        // getRiskIcon must be non-null here. For a notepad, the inflated riskView is tagged but
        // never added to the cell.
        if (riskDTO.getRiskIcon().equals("notepad")) {
            riskView.setTag(riskDTO);
            LinearLayout parentLayout = (LinearLayout) cellView.getParent();
            NotepadDTO dto = new NotepadDTO();
            // x is the cell's offset within its row and y is the row's offset within the grid, so
            // the notepad gets grid-relative coordinates.
            dto.setNotepadX(cellView.getX());
            dto.setNotepadY(parentLayout.getY());
            createNotePad(dto, cellView, 0);
            assessmentDTO.getNotepadList().add(dto);
        } else {
            try {
                RiskDTO temp = riskDTO;
                RiskDTO dto;
                // Example: a palette risk with riskNo 2 becomes 3 before cloning, so the placed
                // clone shows 3 and the next copy will show 4.
                if (temp.getCellPosition() == null) {
                    int riskIndex = temp.getRiskNo();
                    temp.setRiskNo(riskIndex + 1);
                    dto = (RiskDTO) temp.clone();
                    dto.setCellPosition(position);
                    assessmentDTO.getRiskList().add(dto);

                } else {
                    dto = temp;
                    dto.setCellPosition(position);
                }
                TextView number = riskView.findViewById(R.id.tv_no);
                // riskDTO is the same object as temp, whose number was set before any clone was
                // taken.
                number.setText(String.valueOf(riskDTO.getRiskNo()));
                riskView.setLayoutParams(new ViewGroup.LayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)));
                riskView.setTag(dto);
                // This guard keeps a cell to at most one child.
                if (cellView.getChildCount() == 0) {
                    cellView.addView(riskView);
                }
                cellView.setGravity(Gravity.CENTER);
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Lays an EditText for the note on the shared RelativeLayout at dto's coordinates and stores a
     * random id in 0–1000 in both the view and dto. Typed text is copied into dto, and a rightward
     * swipe removes the view and its dto from the assessment.
     */
    public void createNotePad(NotepadDTO dto, LinearLayout parentLayout, int cellIndex) {
        Random rand = new Random();
        int editTextId = rand.nextInt(1001);
        RelativeLayout relativeLayout = layout;

        EditText editText = new EditText(context);
        // Accepts drag start so that it receives drops. A drop then returns false, which leaves
        // the drag's result unaccepted. When a lifted view is put back, the fields are cleared as
        // well, so the drag-end step does not delete that risk.
        editText.setOnDragListener(new View.OnDragListener() {
            @Override
            public boolean onDrag(View v, DragEvent event) {

                switch (event.getAction()) {

                    case DragEvent.ACTION_DRAG_STARTED: {
                        return true;
                    }
                    case DragEvent.ACTION_DROP: {
                        CommonUtil.showOkSnackBar(context, layout, resources.getString(R.string.the_cell_already_contain_a_risk));
                        if(removeView!=null)
                         if (removeFromLayout != null && removeView.getParent() == null) {
                            removeFromLayout.addView(removeView);
                            removeFromLayout = null;
                            removeView = null;
                        }
                    Log.e("ACTION_DROP "  , "ACTION_DROP " );


                    }
                }
                return false;
            }
        });
        editText.setHint("Write note here");
        // The watcher is attached before setText, so restoring saved text writes the same value
        // back into dto.
        editText.addTextChangedListener(new MyNotepadText(dto));
        if (dto.getText() != null)
            editText.setText(dto.getText());
        editText.setGravity(Gravity.TOP);
        if(CommonInstance.isTablet(context))
            editText.setTextSize(18);
        else
            editText.setTextSize(12);
        editText.requestFocus();
        editText.setFocusableInTouchMode(true);

        editText.setOnTouchListener(new View.OnTouchListener() {
            // currX holds the X position recorded on touch down, or on release plus 10. A move
            // counts as a swipe once it passes currX + 60.
            float currX = 0, moveX = 0;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch(event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        currX  = event.getX();
                        // The keyboard is hidden on touch down and requested again on release.
                        inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
                        break;
                    case MotionEvent.ACTION_UP:
                        currX = event.getX();
                        currX += 10;
                        inputMethodManager.showSoftInput(v, InputMethodManager.SHOW_IMPLICIT);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        moveX = event.getX();
                        // A swipe to the right removes the notepad
                        if (moveX > (currX + 60)) {

                            // Removal happens at most once, because afterwards the view has no
                            // parent.
                            {
                                RelativeLayout hazardLayout = (RelativeLayout) v.getParent();
                                if (hazardLayout != null) {
                                    NotepadDTO selectedDTO = (NotepadDTO) v.getTag();
                                    hazardLayout.removeView(v);
                                    // Removes the dto captured when this notepad was created.
                                    assessmentDTO.getNotepadList().remove(dto);

                                }
                            }
                        }
                }
                // Returning false lets the EditText still handle the touch for editing.
                return false;
            }
        });
        // context must be an Activity for this cast to work.
        Display display = ((Activity)context).getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int width = size.x;
        if (assessmentDTO.getNotepadList().size() > 0) {
            for (NotepadDTO dto1 : assessmentDTO.getNotepadList()) {
                float notepadX = dto1.getNotepadX();
                float notepadY = dto1.getNotepadY();
                if (CommonInstance.isTablet(context)) {
                    if (dto.getNotepadX() - 75 < notepadX && dto.getNotepadX() + 240 > notepadX && dto.getNotepadY() - 55 < notepadY && dto.getNotepadY() + 120 > notepadY) {
                        break;
                    }
                } else {
                    if (width < 860) {
                        if (dto.getNotepadX() - 80 < notepadX && dto.getNotepadX() + 170 > notepadX && dto.getNotepadY() - 45 < notepadY && dto.getNotepadY() + 90 > notepadY) {
                            break;
                        }
                    } else if (width < 1300) {
                        if (dto.getNotepadX() - 75 < notepadX && dto.getNotepadX() + 240 > notepadX && dto.getNotepadY() - 50 < notepadY && dto.getNotepadY() + 110 > notepadY) {
                            break;
                        }
                    } else if (width < 2000) {
                        if (dto.getNotepadX() - 75 < notepadX && dto.getNotepadX() + 310 > notepadX && dto.getNotepadY() - 80 < notepadY && dto.getNotepadY() + 130 > notepadY) {
                            break;
                        }
                    }
                }
            }
        }
        // The view is added first because RelativeLayout then supplies
        // RelativeLayout.LayoutParams, which the cast below depends on.
        relativeLayout.addView(editText);
        editText.setId(editTextId);
        dto.setEditTextId(editTextId);
        editText.setTag(dto);
        editText.setBackgroundResource(R.drawable.border);
        editTextParams = (RelativeLayout.LayoutParams) editText.getLayoutParams();
        // Sizes are in pixels: 230x100 on tablets, and on other devices 160x70 below a screen
        // width of 860, 250x110 below 1300 and 330x130 below 2000. At a width of 2000 or more, the
        // default wrap-content size stays.
        if (CommonInstance.isTablet(context)) {
            editTextParams.width = 230;
            editTextParams.height = 100;
        } else {
            if (width < 860) {
                editTextParams.width = 160;
                editTextParams.height = 70;
            } else if (width < 1300) {
                editTextParams.width = 250;
                editTextParams.height = 110;
            } else if (width < 2000) {
                editTextParams.width = 330;
                editTextParams.height = 130;
            }
        }
        // The float coordinates become margins from the layout's top-left corner, truncated to
        // int.
        int left = (int) dto.getNotepadX();
        int top = (int) dto.getNotepadY();
        editTextParams.leftMargin = left;
        editTextParams.topMargin = top;
        editText.setLayoutParams(editTextParams);
    }

    /**
     * Copies every edit into the NotepadDTO, so the note's text is kept without reading the
     * EditText back.
     */
    class MyNotepadText implements TextWatcher {
        NotepadDTO notepadDTO;

        public MyNotepadText(NotepadDTO dto) {
            this.notepadDTO = dto;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            notepadDTO.setText(s.toString());
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

    /**
     * Lets code outside this class mark a view as lifted from a cell before a drag starts.
     */
    public void setRemoveView(View removeView) {
        this.removeView = removeView;
    }

    public void setRemoveFromLayout(LinearLayout removeFromLayout) {
        this.removeFromLayout = removeFromLayout;
    }
}
