/*
 * Drives the appliance screens against the test backend. A user is logged in, each screen is
 * started from the intent the previous screen asked for, and picker answers are handed back with
 * receiveResult, as the opening screen would get them. pickRow, photo and takePhoto cover the
 * steps of adding an appliance. The tests check the add form's checks, the grouping in the manager
 * and on the appliances tab, the details and booking screens, lists refreshing under a tap, the
 * order of the booking pickers and the camera's picture sizes.
 */
package com.gardevio.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioButton;

import com.gardevio.AppTest;
import com.gardevio.R;
import com.gardevio.fragment.TabSurpriseFragment;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSurfaceView;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** My appliances, their details, adding one with its pickers and photos, and the camera. */
public class AppliancesTest extends AppTest {

    /** Opens the picker the click starts, waits for its list, taps a row and hands its answer back. */
    private static <T extends Activity> T pickRow(Activity from, int clickId, Class<T> picker, String row) throws Exception {
        // The click must ask for exactly the picker screen, and its intent is then used to start
        // that screen.
        from.findViewById(clickId).performClick();
        Intent request = nextStarted(from);
        assertEquals(picker.getName(), request.getComponent().getClassName());
        T screen = start(picker, request);
        ListView list = ((PullToRefreshListView) screen.findViewById(R.id.choose_list)).getRefreshableView();
        // Positions 0 and count-1 are the pull-to-refresh list's extra rows, so a count above 2
        // means at least one data row has arrived; with a count of 5 the loop looks at rows 1, 2
        // and 3.
        await(() -> list.getCount() > 2);
        for (int i = 1; i < list.getCount() - 1; i++) {
            list.measure(0, 0);
            // Each row is built from the adapter to read its choose_name text, because the list
            // has not been laid out.
            if (((android.widget.TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.choose_name)).getText().toString().equals(row)) {
                list.performItemClick(null, i, i);
                // The picker's result code and intent go to the screen that opened it, as Android
                // would deliver them after the picker finishes.
                shadowOf(from).receiveResult(request, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
                return screen;
            }
        }
        throw new AssertionError(row + " not listed");
    }

    private static String photo(String name) throws Exception {
        // Writes a real 60x80 JPEG into the cache directory, so the screen under test gets a path
        // to an existing image file.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(60, 80, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file.getAbsolutePath();
    }

    private static void takePhoto(AddAppliances add, int tile, String path) {
        GridView grid = (GridView) add.findViewById(R.id.grid_addpicture);
        // Tapping a tile opens a dialog whose camera button starts CameraActivity. The test
        // answers that request with RESULT_OK and the photo's path under camera_result instead of
        // running the camera.
        grid.performItemClick(null, tile, tile);
        ShadowDialog.getLatestDialog().findViewById(R.id.ui_btn_camera).performClick();
        Intent camera = nextStarted(add);
        assertEquals(CameraActivity.class.getName(), camera.getComponent().getClassName());
        shadowOf(add).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("camera_result", path));
    }

    @Test
    public void addingAnApplianceChecksItsFieldsUploadsItAndListsIt() throws Exception {
        String user = login("13800000010");
        AddAppliances add = start(AddAppliances.class, new Intent().putExtra("ptId", "2").putExtra("typename", "大家电"));
        assertEquals(View.VISIBLE, add.findViewById(R.id.yanbao_show).getVisibility());
        // Each confirm or picker click made before the fields it depends on must be refused with a
        // toast naming the first missing field: category, then brand, then the purchase or invoice
        // date.
        click(add, R.id.confirm_btn);
        assertEquals("请选择品类", toast());
        click(add, R.id.service_public2);
        assertEquals("请选择品类", toast());
        pickRow(add, R.id.service_public1, NewProductTypeListActivity.class, "空调");
        assertEquals("空调", text(add, R.id.txt_category));
        click(add, R.id.confirm_btn);
        assertEquals("请选择品牌", toast());
        click(add, R.id.service_public3);
        assertEquals("请选择品牌", toast());
        pickRow(add, R.id.service_public2, ProductBrandActivity.class, "格力");
        pickRow(add, R.id.service_public3, ProductModelListActivity.class, "KFR-35GW");
        assertEquals("KFR-35GW", text(add, R.id.txt_model));
        click(add, R.id.confirm_btn);
        assertEquals("请选择 购买时间或发票日期", toast());
        click(add, R.id.service_public4);
        // Confirming the date dialog as it stands must write a four-digit year followed by a month
        // and a day of one or two digits.
        ShadowDialog.getLatestDialog().findViewById(R.id.choose_submit).performClick();
        assertTrue(text(add, R.id.txt_type).matches("\\d{4}-\\d{1,2}-\\d{1,2}"));
        ((RadioButton) ((android.widget.RadioGroup) add.findViewById(R.id.yanbao)).getChildAt(1)).setChecked(true);
        // Choosing the second warranty option must hide the warranty section.
        assertEquals(View.GONE, add.findViewById(R.id.yanbao_show).getVisibility());
        // Tiles 0 and 1 each get their own photo file.
        takePhoto(add, 0, photo("invoice.jpg"));
        takePhoto(add, 1, photo("card.jpg"));

        click(add, R.id.confirm_btn);
        await(add::isFinishing);
        // A successful add closes the form with result code 3 and a success toast.
        assertEquals(3, shadowOf(add).getResultCode());
        assertEquals("添加成功！", toast());

        AppliancesManagerActivity manager = start(AppliancesManagerActivity.class, new Intent());
        ExpandableListView list = (ExpandableListView) manager.findViewById(R.id.expandableListView);
        // The manager shows five category groups. The new appliance, added with ptId 2, is the
        // only child of group 1, and group 0 stays empty.
        await(() -> list.getExpandableListAdapter() != null && list.getExpandableListAdapter().getGroupCount() == 5);
        assertEquals(1, list.getExpandableListAdapter().getChildrenCount(1));
        assertEquals(0, list.getExpandableListAdapter().getChildrenCount(0));
        // Clicking that child by its flat position must open the details screen.
        list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(1, 0)), 0);
        Intent open = nextStarted(manager);
        assertEquals(AppliancesDetailsActivity.class.getName(), open.getComponent().getClassName());

        AppliancesDetailsActivity details = start(AppliancesDetailsActivity.class, open);
        await(() -> "格力".equals(text(details, R.id.detail_brand)));
        assertEquals("空调", text(details, R.id.detail_category));
        assertEquals("KFR-35GW", text(details, R.id.detail_model));
        assertEquals(View.GONE, details.findViewById(R.id.text1).getVisibility());
        assertEquals(View.GONE, details.findViewById(R.id.text2).getVisibility());
        // The one-key repair button opens the booking with tag 1, and the booking screen must show
        // the appliance's category and brand.
        click(details, R.id.confirm_onekey);
        Intent repair = nextStarted(details);
        assertEquals(1, repair.getIntExtra("tag", 0));
        QuickServiceActivity booking = start(QuickServiceActivity.class, repair);
        assertEquals("空调", text(booking, R.id.txt_category));
        assertEquals("格力", text(booking, R.id.txt_brand));
        // The logged-in user id is still the one login gave after the whole flow.
        assertEquals(user, app().getLoginUserId());
    }

    @Test
    public void appliancesTabGroupsByCategoryAndOpensAddAndDetails() throws Exception {
        login("13800000011");
        MainActivity main = start(MainActivity.class, new Intent());
        ((RadioButton) main.findViewById(R.id.rb_surprise)).setChecked(true);
        // Idling after the tab's radio button is checked lets the main screen switch to the
        // appliances list.
        idle();
        ExpandableListView list = (ExpandableListView) main.findViewById(R.id.expandableListView);
        await(() -> list.getExpandableListAdapter() != null && list.getExpandableListAdapter().getGroupCount() == 5);
        // Measuring and laying out the list creates its group rows, so getChildAt returns them.
        list.measure(0, 0);
        list.layout(0, 0, 480, 2000);
        // Group 1's add button opens the add screen with ptId 2; group 0's button, after its row
        // is clicked, opens it with ptId 1.
        list.getChildAt(1).findViewById(R.id.txt_add1).performClick();
        assertEquals("2", nextStarted(main).getStringExtra("ptId"));
        View group = list.getChildAt(0);
        list.performItemClick(group, 0, list.getItemIdAtPosition(0));
        group.findViewById(R.id.txt_add1).performClick();
        Intent add = nextStarted(main);
        assertEquals(AddAppliances.class.getName(), add.getComponent().getClassName());
        assertEquals("1", add.getStringExtra("ptId"));
    }

    @Test
    public void quickServiceFromDetailsWaitsForTheDetails() {
        // The piId matches no appliance, so no details load and the repair button must start
        // nothing.
        AppliancesDetailsActivity details = start(AppliancesDetailsActivity.class, new Intent().putExtra("piId", "none"));
        click(details, R.id.confirm_onekey);
        assertNull(nextStarted(details));
    }

    @Test
    public void listsTakeATapWhileTheyRefresh() throws Exception {
        // A copy of the first engineer's first review gives the comments list at least two rows to
        // wait for.
        com.google.gson.JsonArray reviews = backend.seed.getAsJsonArray("engineers").get(0).getAsJsonObject().getAsJsonArray("reviews");
        reviews.add(reviews.get(0).deepCopy());
        Object[][] screens = {
                {NewProductTypeListActivity.class, new Intent().putExtra("ptId", "2"), R.id.choose_list},
                {ProductBrandActivity.class, new Intent().putExtra("ptId", "21"), R.id.choose_list},
                {ProductModelListActivity.class, new Intent().putExtra("ptId", "21").putExtra("pbId", "2"), R.id.choose_list},
                {BreakdownInfoActivity.class, new Intent().putExtra("ptId", "21"), R.id.choose_list},
                {CommentsListActivity.class, new Intent().putExtra("wsId", "1"), R.id.comments_list}};
        for (Object[] screen : screens) {
            Activity shown = start(((Class<?>) screen[0]).asSubclass(Activity.class), (Intent) screen[1]);
            PullToRefreshListView pull = (PullToRefreshListView) shown.findViewById((Integer) screen[2]);
            ListView list = pull.getRefreshableView();
            // Each screen waits for at least two data rows plus the list's two extra positions.
            await(() -> list.getCount() >= 2 + 2);
            int count = list.getCount();
            list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 480, 3000);
            // Position count-2 is the last data row, and subtracting the first visible position
            // turns it into a child index.
            View last = list.getChildAt(count - 2 - list.getFirstVisiblePosition());
            // drag starts a refresh without letting its answer in, so the tap lands on a row while
            // the refresh runs. The test passes once the list ends with the same count as before.
            drag(pull, true);
            tap(list, last.getTop() + last.getHeight() / 2f);
            idle();
            await(() -> list.getCount() == count);
        }
    }

    @Test
    public void bookingPickersNeedATypeBeforeABrandAndABrandBeforeAModel() throws Exception {
        QuickServiceActivity booking = start(QuickServiceActivity.class, new Intent());
        click(booking, R.id.service_public2);
        assertEquals("请选择品类", toast());
        click(booking, R.id.service_public3);
        assertEquals("请选择品牌", toast());
    }

    @Test
    public void brandListRefreshesOnPull() throws Exception {
        ProductBrandActivity brands = start(ProductBrandActivity.class, new Intent().putExtra("ptId", "21"));
        PullToRefreshListView pull = (PullToRefreshListView) brands.findViewById(R.id.choose_list);
        ListView list = pull.getRefreshableView();
        await(() -> list.getCount() == 3 + 2);
        // The seed change must drop one brand from type 21's list, so after a pull the count goes
        // from 3 + 2 to 2 + 2.
        backend.seed.getAsJsonArray("brands").get(0).getAsJsonObject().getAsJsonArray("types").remove(1);
        pull(pull, true);
        await(() -> list.getCount() == 2 + 2);
    }

    @Test
    public void cameraPreviewsWithSupportedSizesAndStopsToTakeAPicture() throws Exception {
        CameraActivity camera = start(CameraActivity.class, new Intent());
        SurfaceView surface = (SurfaceView) camera.findViewById(R.id.ui_surface_view);
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(surface).getFakeSurfaceHolder();
        // The test fires surfaceCreated on each callback itself, which must open the camera and
        // start its preview.
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        // The opened camera is read from the activity's private mCamera field.
        java.lang.reflect.Field field = CameraActivity.class.getDeclaredField("mCamera");
        field.setAccessible(true);
        android.hardware.Camera opened = (android.hardware.Camera) field.get(camera);
        assertTrue(shadowOf(opened).isPreviewing());
        assertEquals(90, shadowOf(opened).getDisplayOrientation());
        assertTrue(opened.getParameters().getSupportedPictureSizes().contains(opened.getParameters().getPictureSize()));
        android.util.DisplayMetrics screen = camera.getResources().getDisplayMetrics();
        // Builds a size whose width to 960 ratio matches the screen's height to width. On a
        // 480x800 screen, 960*800/480 gives 1600, so 1600x960 is offered beside 640x480.
        int width = Math.round(960f * screen.heightPixels / screen.widthPixels);
        opened.getParameters().set("picture-size-values", "640x480," + width + "x960");
        // Destroying and recreating the surface makes the activity choose its sizes again, and it
        // must pick the one that matches the screen.
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceDestroyed(holder);
            callback.surfaceCreated(holder);
        }
        // The field is read again because recreating the surface can open a new camera.
        opened = (android.hardware.Camera) field.get(camera);
        assertEquals(width, opened.getParameters().getPictureSize().width);
        // Pressing the shutter must stop the preview.
        click(camera, R.id.ui_btn_camera);
        assertTrue(!shadowOf(opened).isPreviewing());
    }
}
