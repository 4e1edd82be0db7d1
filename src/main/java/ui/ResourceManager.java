/*
 * Holds one shared set of SWT images for the UI, loaded from resources relative to MainUI and
 * released together. getInstance creates the single manager on first call. initResources must then
 * run with the Display before any getter is used, because it stores the display that loadImage and
 * loadLogoImages create images on. loadLogoImages loads the two logos from names the caller
 * supplies. disposeImages frees them all at shutdown, and the getters hand out the shared
 * instances, which stay owned by the manager.
 */
package ui;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;

public class ResourceManager {

    /**
     * Created by the first getInstance call and kept from then on; nothing resets it.
     */
    private static ResourceManager instance;
    /**
     * Display every image is created on; null until initResources runs.
     */
    private Display display;
    private Image buyImage;
    private Image buyFocusImage;
    private Image registerImage;
    private Image registerFocusImage;
    private Image logoImage;
    private Image logoImageAlt;
    private Image historyImage;
    private Image sortAzImage;
    private Image sortZaImage;
    private Image sortAbcImage;
    private Image sortAbcAltImage;
    private Image rotateImage;
    private Image rotateAltImage;
    private Image filterImage;
    private Image eraserImage;
    private Image deleteFileImage;
    private Image openFileImage;
    private Image moveFileImage;
    private Image copyFileImage;
    private Image previewImage;
    private Image textImage;
    private Image abstractImage;
    private Image lineImage;
    private Image nextKeyImage;
    private Image prevKeyImage;
    private Image noticeImage;
    private Image noticeBImage;
    private Image notice2Image;
    private Image notice2BImage;

    private ResourceManager() {
    	
    }
    
    /**
     * A plain null check creates the manager on the first call; every later call returns that same
     * object.
     */
    public static ResourceManager getInstance() {
        if (instance == null) {
            instance = new ResourceManager();
        }
        return instance;
    }

    /**
     * リソース初期化（Display設定 + イメージ読み込み）
     */
    public void initResources(Display display) {
        // The display is stored before any load so loadImage creates each image on it.
        this.display = display;
        // All loads share one try, so the first missing or unreadable file stops the rest. For
        // example, if ZA1.gif fails, images loaded before it are kept, every later field stays
        // null, and their getters return null.
        try {
            // 基本イメージ読み込み
            buyImage = loadImage("buy.gif");
            registerImage = loadImage("register.gif");
            buyFocusImage = loadImage("buyFocus.gif");
            registerFocusImage = loadImage("registerFocus.gif");
            historyImage = loadImage("History.gif");
            sortAzImage = loadImage("AZ1.gif");
            sortZaImage = loadImage("ZA1.gif");
            sortAbcImage = loadImage("ABCS1.gif");
            sortAbcAltImage = loadImage("ABCS2.gif");
            rotateImage = loadImage("ClockWise1.gif");
            rotateAltImage = loadImage("ClockWise2.gif");
            filterImage = loadImage("Filter.gif");
            eraserImage = loadImage("Rubber.gif");
            deleteFileImage = loadImage("deletefile.gif");
            copyFileImage = loadImage("copyfile.gif");
            moveFileImage = loadImage("movefile.gif");
            openFileImage = loadImage("openfile.gif");
            previewImage = loadImage("Preview.gif");
            textImage = loadImage("Text.gif");
            abstractImage = loadImage("Abstract.gif");
            lineImage = loadImage("Line.gif");
            nextKeyImage = loadImage("NextKey.gif");
            prevKeyImage = loadImage("PrevKey.gif");
            noticeImage = loadImage("Notice.gif");
            noticeBImage = loadImage("NoticeB.gif");
            notice2Image = loadImage("Notice2.gif");
            notice2BImage = loadImage("Notice2B.gif");
        } catch (Exception e) {
            // Failures are only logged, so callers must cope with null images.
            SearchHelper.logDebug("ResourceManager.initResources: " + e.getMessage());
        }
    }
    
    /**
     * 指定リソースを読み込み
     */
    private Image loadImage(String resourceName) throws IOException {
    	// The name resolves relative to MainUI's package, the Image is decoded from the stream on
    	// the stored display, and the stream is closed in finally whether decoding succeeds or
    	// throws.
    	InputStream is = null;
        try {
            URL resource = MainUI.class.getResource(resourceName);
            // A missing resource is logged and turned into an IOException, so callers see the same
            // failure as for an unreadable file.
            if (resource != null) {
                is = resource.openStream();
                return new Image(display, is);
            } else {
                SearchHelper.logDebug("ResourceManager.loadImage: Resource not found: " + resourceName);
                throw new IOException("Resource not found: " + resourceName);
            }
        } finally {
            if (is != null) {
                // Close errors are swallowed so they cannot replace the returned image or an
                // exception already in flight.
                try { is.close(); } catch (IOException e) { /* ignore */ }
            }
        }
    }
    
    /**
     * ロゴイメージを読み込み
     */
    public void loadLogoImages(String logoFileName, String logoFileNameA) {
        // Both logos share a try: if the first name fails, the second is not attempted, and the
        // exception is only logged, leaving the unloaded fields as they were.
        try {
            logoImage = loadImage(logoFileName);
            logoImageAlt = loadImage(logoFileNameA);
        } catch (Exception e) {
            SearchHelper.logDebug("ResourceManager.loadLogoImages: " + e.getMessage());
        }
    }

    /**
     * リソース終了処理（イメージ解放）
     */
    public void disposeImages() {
        // Frees every image field, logos included. disposeImage skips nulls and already-disposed
        // images, so calling this twice or after a partial load does no harm. The fields are not
        // cleared, so getters must not be used afterwards.
        disposeImage(buyImage);
        disposeImage(buyFocusImage);
        disposeImage(registerImage);
        disposeImage(registerFocusImage);
        disposeImage(logoImage);
        disposeImage(logoImageAlt);
        disposeImage(historyImage);
        disposeImage(sortAzImage);
        disposeImage(sortZaImage);
        disposeImage(sortAbcImage);
        disposeImage(sortAbcAltImage);
        disposeImage(rotateImage);
        disposeImage(rotateAltImage);
        disposeImage(filterImage);
        disposeImage(eraserImage);
        disposeImage(deleteFileImage);
        disposeImage(openFileImage);
        disposeImage(copyFileImage);
        disposeImage(moveFileImage);
        disposeImage(previewImage);
        disposeImage(textImage);
        disposeImage(abstractImage);
        disposeImage(lineImage);
        disposeImage(nextKeyImage);
        disposeImage(prevKeyImage);
        disposeImage(noticeImage);
        disposeImage(notice2Image);
        disposeImage(noticeBImage);
        disposeImage(notice2BImage);
    }
    
    /**
     * イメージ解放ヘルパー
     */
    private void disposeImage(Image image) {
        if (image != null && !image.isDisposed()) {
            image.dispose();
        }
    }
    
    /**
     * ゲッター
     */
    public Image getBuyImage() { return buyImage; }
    /**
     * Each getter returns the shared image, or null if its load failed or has not run;
     * disposeImages owns its release, so callers must not dispose it.
     */
    public Image getBuyFocusImage() { return buyFocusImage; }
    public Image getRegisterImage() { return registerImage; }
    public Image getRegisterFocusImage() { return registerFocusImage; }
    public Image getLogoImage() { return logoImage; }
    public Image getLogoImageAlt() { return logoImageAlt; }
    public Image getHistoryImage() { return historyImage; }
    public Image getSortAzImage() { return sortAzImage; }
    public Image getSortZaImage() { return sortZaImage; }
    public Image getSortAbcImage() { return sortAbcImage; }
    public Image getSortAbcAltImage() { return sortAbcAltImage; }
    public Image getRotateImage() { return rotateImage; }
    public Image getRotateAltImage() { return rotateAltImage; }
    public Image getFilterImage() { return filterImage; }
    public Image getEraserImage() { return eraserImage; }
    public Image getDeleteFileImage() { return deleteFileImage; }
    public Image getOpenFileImage() { return openFileImage; }
    public Image getMoveFileImage() { return moveFileImage; }
    public Image getCopyFileImage() { return copyFileImage; }
    public Image getPreviewImage() { return previewImage; }
    public Image getTextImage() { return textImage; }
    public Image getAbstractImage() { return abstractImage; }
    public Image getLineImage() { return lineImage; }
    public Image getNextKeyImage() { return nextKeyImage; }
    public Image getPrevKeyImage() { return prevKeyImage; }
    public Image getNoticeImage() { return noticeImage; }
    public Image getNoticeBImage() { return noticeBImage; }
    public Image getNotice2Image() { return notice2Image; }
    public Image getNotice2BImage() { return notice2BImage; }
}
