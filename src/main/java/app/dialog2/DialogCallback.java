package app.dialog2;

public interface DialogCallback {

    void dismiss();

    void setupViews();

    void release();
}
