/*
 * Builds the reactive streams the home screen loads from. loadHomeData checks the user first, then
 * zips nine requests into one positional Object[] and wraps it with the user's flag.
 * getOrderCounts reloads only the order counts. captureHomeScreen renders a view to a bitmap, and
 * saveBitmap writes a bitmap as a JPEG to external storage and asks the media scanner to index it.
 * Each public method subscribes on the io scheduler and delivers on the Android main thread.
 */
package com.nc.home.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.view.View;

import com.core.bean.AccountBalanceBean;
import com.core.bean.CheckUserInfo;
import com.core.bean.OrderCountBean;

import app.api.ApiClient;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Function;
import io.reactivex.functions.Function3;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class HomeModel extends BaseHomeModel {

    final static int ITEM_3 = 3;
    final static int ITEM_4 = 4;

    final static int ITEM_5 = 5;
    final static int ITEM_6 = 6;
    final static int ITEM_7 = 7;

    final static int ITEM_8 = 8;
    final static int INDEX_FIRST = 0;
    final static int INDEX_SECOND = 1;
    final static int INDEX_THIRD = 2;

    public HomeModel(Context context) {
        super(context);
    }

    /**
     * Order type 1 zips two quick-order counts for statuses "0" and "1". Any other type zips three
     * regular counts for "0", "1" and "2". The list keeps the zip argument order, so index 0 holds
     * status "0".
     */
    private Observable<OrderCountResult> loadOrderCounts(final String token, final int orderType) {
        if (orderType == 1) {
            final List<OrderCountBean> orders = new ArrayList(2);

            return Observable.zip(ApiClient.getInstance().getQuicklyOrderCount(token, "0"), ApiClient.getInstance().getQuicklyOrderCount(token, "1"), new BiFunction<OrderCountBean, OrderCountBean, OrderCountResult>() {
                @Override
                public OrderCountResult apply(OrderCountBean bean1, OrderCountBean bean2) throws Exception {
                    orders.add(bean1);
                    orders.add(bean2);
                    return new OrderCountResult(orderType, orders);
                }
            });
        } else {
            final List<OrderCountBean> orders = new ArrayList(3);
            return Observable.zip(ApiClient.getInstance().getOrderCount(token, "0"), ApiClient.getInstance().getOrderCount(token, "1"), ApiClient.getInstance().getOrderCount(token, "2"), new Function3<OrderCountBean, OrderCountBean, OrderCountBean, OrderCountResult>() {
                @Override
                public OrderCountResult apply(OrderCountBean bean1, OrderCountBean bean2, OrderCountBean bean3) throws Exception {
                    orders.add(bean1);
                    orders.add(bean2);
                    orders.add(bean3);
                    return new OrderCountResult(orderType, orders);
                }
            });
        }
    }


    private Observable<AccountBalanceBean> getSortedTagMasters(String token) {
        return ApiClient.getInstance().getBalance(token);
    }

    private Observable<Object[]> zipHomeData(final CheckUserInfo bean, final String token, final int orderType) {
        // Zip waits for all nine sources and fails as a whole if any one of them fails. Callers
        // read the result by position: 0 the checked user bean, 1 fortune, 2 coupon list, 3 follow
        // count, 4 OrderCountResult, 5 chat list requested with 10, 6 private chat counts, 7
        // unread messages and 8 banners of type "3". Reordering the sources shifts every index.
        return Observable.zip(Arrays.asList(Observable.just(bean), getHomeFortune(token), ApiClient.getInstance().getMyCouponList(token, "0"), ApiClient.getInstance().getFollowCount(token), loadOrderCounts(token, orderType), ApiClient.getInstance().getChatList(token, 10), ApiClient.getInstance().getPrivateChatCounts(token), getUnreadMsg(token), getBanners("3")), new Function<Object[], Object[]>() {
            @Override
            public Object[] apply(Object[] value) throws Exception {
                return new Object[]{value[0], value[1], value[2], value[3], value[4], value[5], value[6], value[7], value[8]};
            }
        });
    }

    /**
     * The user check runs first because its flag becomes the result's index and its bean fills
     * slot 0. A response whose data or userInfo is null throws inside the function and ends the
     * stream with an error.
     */
    public Observable<IndexedValue> loadHomeData(final String token, final int orderType) {
        return ApiClient.getInstance().checkUserInfo(token)
                .flatMap(new Function<CheckUserInfo, ObservableSource<IndexedValue>>() {
                    @Override
                    public ObservableSource<IndexedValue> apply(final CheckUserInfo bean) throws Exception {
                        final IndexedValue indexedValue = new IndexedValue();
                        indexedValue.index = bean.data.userInfo.flag;

                        final Observable<Object[]> source = HomeModel.this.zipHomeData(bean, token, orderType);
                        // Zipping the prepared IndexedValue with the nine-slot array fills its
                        // value field, so subscribers get the flag and the data in one object.
                        return Observable.zip(Observable.just(indexedValue), source, new BiFunction<IndexedValue, Object[], IndexedValue>() {
                            @Override
                            public IndexedValue apply(IndexedValue indexedValue, Object[] objects) throws Exception {
                                indexedValue.value = objects;
                                return indexedValue;
                            }
                        });
                    }
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * A null view gives a null bitmap, which the emitter in captureHomeScreen turns into an error.
     */
    private Bitmap captureView(View view) {
        if (view == null) {
            return null;
        }

        int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        // An exact screen width with an unspecified height lets the view take its full content
        // height, so a long page is captured whole instead of being cut at the screen.
        view.measure(View.MeasureSpec.makeMeasureSpec(screenWidth, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        // ARGB_4444 uses 2 bytes per pixel; for example, 1080 x 3000 needs about 6.5 MB.
        Bitmap bitmap = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(), Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(bitmap);
        // Offsets the canvas by the view's scroll position so the drawn content lines up with the
        // bitmap's origin.
        canvas.translate(-view.getScrollX(), -view.getScrollY());
        view.draw(canvas);
        return bitmap;
    }

    protected Observable<OrderCountResult> getOrderCounts(String token, int orderType) {
        return loadOrderCounts(token, orderType).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<Bitmap> captureHomeScreen(final View view) {
        return Observable.create(new ObservableOnSubscribe<Bitmap>() {
            @Override
            public void subscribe(ObservableEmitter<Bitmap> e) throws Exception {
                e.onNext(captureView(view));
                e.onComplete();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    private boolean saveBitmapToGallery(Bitmap bitmap) {
        try {
            // The file is named by the current millisecond time and placed under external storage
            // in <package name>/images.
            String name = System.currentTimeMillis() + ".jpg";
            File imageFile;
            File file = new File(Environment.getExternalStorageDirectory(), context.getPackageName());
            File folder = new File(file, "images");
            // mkdirs returns false when the folder already exists, so isDirectory covers that
            // case. If neither holds, imageFile stays null, the stream constructor throws and the
            // catch returns false.
            if (folder.mkdirs() || folder.isDirectory()) {
                imageFile = new File(folder, name);
            } else {
                imageFile = null;
            }

            FileOutputStream fileOutputStream = new FileOutputStream(imageFile);
            try {
                // Quality 100 is the highest JPEG setting, and the stream is closed in finally
                // even when compression throws.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
                fileOutputStream.flush();
            } finally {
                fileOutputStream.close();
            }
            // From API 19 the file is scanned and the resulting uri is broadcast. Older versions
            // broadcast a media-mounted intent for the parent folder instead.
            if (Build.VERSION.SDK_INT >= 19) {
                MediaScannerConnection.scanFile(context, new String[]{imageFile.getAbsolutePath()}, null, new MediaScannerConnection.OnScanCompletedListener() {
                    @Override
                    public void onScanCompleted(String path, Uri uri) {
                        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                        mediaScanIntent.setData(uri);
                        context.sendBroadcast(mediaScanIntent);
                    }
                });
            } else {
                String relationDir = imageFile.getParent();
                File file1 = new File(relationDir);
                context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.fromFile(file1.getAbsoluteFile())));
            }

            // True means the file was written and a scan was requested, not that the scan has
            // finished.
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public Observable<Boolean> saveBitmap(final Bitmap bitmap) {
        return Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {
                emitter.onNext(saveBitmapToGallery(bitmap));
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }
}
