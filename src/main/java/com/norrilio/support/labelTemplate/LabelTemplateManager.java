/*
 * Converts a label template between three forms: XML text, a Label object tree, and an Android
 * view hierarchy that draws the label. parseToLabel runs a SAX handler that builds the Label, its
 * Page and its PageElements, filling their fields from attributes by reflection. fillingLabel then
 * writes one item's data and the fixed contents into each element's value and isShow. parseToView
 * lays the shown top-level elements onto a white FrameLayout sized from the page's millimetres,
 * and parseToXML writes a Label back with the attribute names the reader expects. The shared
 * instance has no fields, and each parse uses a fresh handler.
 */
package com.norrilio.support.labelTemplate;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.norrilio.MyApp;
import com.norrilio.cache.CommonConfigCache;
import com.norrilio.controller.entity.PriceModelConfigVo;
import com.norrilio.controller.entity.TagModelFixContent;
import com.norrilio.ui.view.shapview.OvalView;
import com.norrilio.ui.view.shapview.RectView;
import com.norrilio.ui.view.shapview.TriangleView;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.CommUtils;
import com.norrilio.util.ImageUtils;
import com.norrilio.util.LogUtils;
import com.norrilio.util.ParseUtils;
import com.norrilio.util.ReflectUtils;
import com.norrilio.util.UnitUtils;
import com.norrilio.util.annotation.Mapping;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.StringReader;
import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class LabelTemplateManager {
    /**
     * Created when the class loads; the class has no fields of its own, so callers sharing this
     * one instance share no per-call state.
     */
    private static final LabelTemplateManager mInstance = new LabelTemplateManager();

    private LabelTemplateManager() { }

    /**
     * The constructor is private, so this is the only way to get an instance.
     */
    public static LabelTemplateManager getInstance() {
        return mInstance;
    }

    /**
     * Expects priceModelVo.label.page.elementList to be non-null, as parseToLabel builds it. Fixed
     * contents are indexed by position, so a later entry with the same position replaces an
     * earlier one in the map.
     */
    public void fillingLabel(LabelData dataVo, PriceModelConfigVo priceModelVo) {
        List<PageElement> elementList = priceModelVo.label.page.elementList;
        List<TagModelFixContent> fixContents = priceModelVo.fixContentList;
        // Stays empty when there are no fixed contents; top-level elements then get no visibility
        // override and USER elements keep their own text.
        Map<Integer, TagModelFixContent> fixContentMap = Maps.newHashMap();
        if (!CheckUtils.isEmpty(fixContents)) {
            for (TagModelFixContent fixContent : fixContents) {
                fixContentMap.put(fixContent.position, fixContent);
            }
        }
        for (PageElement element : elementList) {
            if (!CheckUtils.isEmpty(element.elementList)) {
                // A parent with children starts from getSrcValue(). fillPageElement may still
                // overwrite this for a RENRERIA element or a USER element with a matching fixed
                // content, and the children's values are then appended to whatever it leaves.
                element.value = element.getSrcValue();
            }
            fillPageElement(element, fixContentMap, dataVo, priceModelVo);

            // nested elements are appended to the parent's value
            if (!CheckUtils.isEmpty(element.elementList)) {
                for (PageElement childElement : element.elementList) {
                    // Children get a null map, so a USER child never takes fixed text and a RENRERIA
                    // child keeps isShow true whatever the fixed contents say. Their own isShow is
                    // not used here; only the values are joined.
                    fillPageElement(childElement, null, dataVo, priceModelVo);
                    // Null child values are skipped, so a child with no data adds nothing instead
                    // of the text "null" that string concatenation would produce.
                    if (childElement.value != null) {
                        element.value += childElement.value;
                    }
                }
            }
        }
    }

    /**
     * isShow is reset to true first, so a hidden state from an earlier fill never carries over.
     * RENRERIA elements take their value from dataVo by keyClass, with visibility from a config
     * switch where one exists. A fixed content found at the class's position, or at the element's
     * own position for menu properties, then overrides isShow. USER elements take both text and
     * isShow from the fixed content at their position. Any other keyType keeps its value and is
     * shown.
     */
    private void fillPageElement(PageElement element, Map<Integer, TagModelFixContent> fixContentMap, LabelData dataVo, PriceModelConfigVo vm) {
        element.isShow = true;
        if (CheckUtils.isEquals(element.keyType, PageElementKeyTypeEnum.RENRERIA.getId())) {
            if (CheckUtils.isEquals(element.keyClass, PageElementKeyClassEnum.MENU_NAME.getId())) {
                element.value = dataVo.menuName;
                // Hidden only when a config exists and its switch is off. A null config shows the
                // element; a config with isShowMenuName false hides it.
                element.isShow = vm.config != null && !vm.config.isShowMenuName ? false : true;
            } else if (CheckUtils.isEquals(element.keyClass, PageElementKeyClassEnum.BARCODE.getId())) {
                element.value = dataVo.barcode;
                element.isShow = vm.config != null && !vm.config.isShowBarcode ? false : true;
            } else if (CheckUtils.isEquals(element.keyClass, PageElementKeyClassEnum.PRICE.getId())) {
                // The cached currency symbol is joined with the decimal2 form of the price.
                // MEMBER_PRICE, MENU_CONSUME and DISCOUNT_PRICE build their text the same way.
                element.value = CommonConfigCache.currencySymbol() + ParseUtils.decimal2(dataVo.price);
                element.isShow = vm.config != null && !vm.config.isShowPrice ? false : true;
            } else if (CheckUtils.isEquals(element.keyClass, PageElementKeyClassEnum.MEMBER_PRICE.getId())) {
                element.value = CommonConfigCache.currencySymbol() + ParseUtils.decimal2(dataVo.memberPrice);
                element.isShow = vm.config != null && !vm.config.isShowMemberPrice ? false : true;
            } else if (CheckUtils.isEquals(element.keyClass, PageElementKeyClassEnum.MENU_UNIT.getId())) {
                element.value = dataVo.unit;
                element.isShow = vm.config != null && !vm.config.isShowMenuUnit ? false : true;
            } else if (CheckUtils.isEquals(element.keyClass, PageElementKeyClassEnum.MENU_SIZE.getId())) {
                // When the item has no size, one derived from the unit is used. Size, colour and
                // unit all follow the isShowMenuUnit switch.
                element.value = CheckUtils.isEmpty(dataVo.menuSize) ? CommUtils.getMenuSize(dataVo.unit) : dataVo.menuSize;
                element.isShow = vm.config != null && !vm.config.isShowMenuUnit ? false : true;
            } else if (CheckUtils.isEquals(element.keyClass, PageElementKeyClassEnum.MENU_COLOR.getId())) {
                element.value = CheckUtils.isEmpty(dataVo.menuColor) ? CommUtils.getMenuColor(dataVo.unit) : dataVo.menuColor;
                element.isShow = vm.config != null && !vm.config.isShowMenuUnit ? false : true;
            } else if (CheckUtils.isEquals(element.keyClass, PageElementKeyClassEnum.SALE_NUM.getId())) {
                element.value = dataVo.articleNumber;
                element.isShow = vm.config != null && !vm.config.isShowArticleNumber ? false : true;
            } else if (CheckUtils.isEquals(element.keyClass, PageElementKeyClassEnum.MENU_WEIGHT.getId()) && !CheckUtils.isEmpty(dataVo.menuWeightUnit)) {
                // The weight goes through parseDouble before being joined with the unit. With a
                // double result, "0.50" and "kg" give "0.5kg".
                element.value = ParseUtils.parseDouble(dataVo.menuWeight) + dataVo.menuWeightUnit;
            } else if (CheckUtils.isEquals(element.keyClass, PageElementKeyClassEnum.MENU_CONSUME.getId())) {
                // None of the branches from here on has a config switch, so these elements stay
                // shown unless a fixed content hides them.
                element.value = CommonConfigCache.currencySymbol() + ParseUtils.decimal2(dataVo.menuConsume);
            } else if (CheckUtils.isEquals(element.keyClass, PageElementKeyClassEnum.MENU_TASTE.getId())) {
                element.value = dataVo.menuTaste;
            } else if (CheckUtils.isEquals(element.keyClass, PageElementKeyClassEnum.MENU_INDEX.getId())) {
                element.value = dataVo.menuIndex;
            } else if (CheckUtils.isEquals(element.keyClass, PageElementKeyClassEnum.DISCOUNT_PRICE.getId())) {
                element.value = CommonConfigCache.currencySymbol() + ParseUtils.decimal2(dataVo.menuConsume);
            } else if (CheckUtils.isEquals(element.keyClass, PageElementKeyClassEnum.PRINT_DATE.getId())) {
                element.value = dataVo.printDate;
            } else if (CheckUtils.isEquals(element.keyClass, PageElementKeyClassEnum.BRAND_CODE.getId())) {
                element.value = dataVo.brandCode;
            } else if (CheckUtils.isEquals(element.keyClass, PageElementKeyClassEnum.TAKEOUT_TITLE.getId())) {
                element.value = dataVo.takeoutTitle;
            } else if (CheckUtils.isEquals(element.keyClass, PageElementKeyClassEnum.STORE_NAME.getId())) {
                element.value = dataVo.storeName;
            } else if (CheckUtils.isEquals(element.keyClass, PageElementKeyClassEnum.STORE_ADDRESS.getId())) {
                element.value = dataVo.storeAddress;
            } else if (CheckUtils.isEquals(element.keyClass, PageElementKeyClassEnum.STORE_PHONE.getId())) {
                element.value = dataVo.storePhone;
            } else if (CheckUtils.isEquals(element.keyClass, PageElementKeyClassEnum.DEVICE_MODEL.getId())) {
                element.value = dataVo.deviceModel;
            } else if (CheckUtils.isEquals(element.keyClass, PageElementKeyClassEnum.MENU_PROPERTY.getId())) {
                // The element's source value is used as the property key. A key that is not in the
                // map gives a null value.
                element.value = dataVo.menuPropertyMap.get(element.getSrcValue());
            }

            // fixed content overrides visibility; menu properties are keyed by element position
            PageElementKeyClassEnum keyClassEnum = PageElementKeyClassEnum.getById(element.keyClass);
            // Children are filled with a null map, so only top-level elements get this override. A
            // keyClass that getById does not know also gets none.
            if (keyClassEnum != null && fixContentMap != null) {
                TagModelFixContent fixContent = fixContentMap.get(
                        keyClassEnum == PageElementKeyClassEnum.MENU_PROPERTY ? element.position : keyClassEnum.getPosition());
                if (fixContent != null) {
                    element.isShow = fixContent.isShow;
                }
            }
        } else if (CheckUtils.isEquals(element.keyType, PageElementKeyTypeEnum.USER.getId())) {
            // A USER element with no matching fixed content keeps the value read from the XML and
            // stays shown.
            if (fixContentMap != null) {
                TagModelFixContent fixContent = fixContentMap.get(element.position);
                if (fixContent != null) {
                    element.value = fixContent.text;
                    element.isShow = fixContent.isShow;
                }
            }
        }
    }

    /**
     * Any failure, from parser setup or malformed XML, is printed and returns null; parseToView
     * accepts null and returns null in turn. getBytes() uses the platform default charset.
     * Namespace awareness makes the parser fill localName, which the handler compares against.
     */
    public Label parseToLabel(String xml) {
        try {
            InputStream is = new ByteArrayInputStream(xml.getBytes());
            SAXParserFactory factory = SAXParserFactory.newInstance();
            factory.setNamespaceAware(true);
            SAXParser parser = factory.newSAXParser();
            XMLContentHandler handler = new XMLContentHandler();
            parser.parse(is, handler);
            is.close();
            // If the XML has no label element, the handler never creates a Label and this returns
            // null.
            return handler.getLabel();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Elements are placed by translation from the frame's top-left corner, not by margins. Only
     * top-level elements are drawn; their children's values were already joined into the parent by
     * fillingLabel. PICTURE elements and unknown names produce no view.
     */
    public View parseToView(Label label) {
        if (label == null) {
            return null;
        }
        // The application context lets the views be built without an Activity.
        Context context = MyApp.getInstance();
        Page page = label.page;
        int pageWidth = UnitUtils.mmToPx(page.w);
        int pageHeight = UnitUtils.mmToPx(page.h);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(pageWidth, pageHeight);
        FrameLayout root = new FrameLayout(context);
        root.setLayoutParams(lp);
        root.setBackgroundColor(Color.WHITE);
        // Calling layout directly gives the root bounds without a measure pass, so it has a size
        // even if it is never attached to a window.
        root.layout(0, 0, lp.width, lp.height);
        for (PageElement element : page.elementList) {
            LogUtils.d("element:" + element);
            // Elements that fillingLabel hid are skipped entirely.
            if (!element.isShow) {
                continue;
            }

            View view = null;
            if (PageElementNameEnum.TEXT.getId().equals(element.name)) {
                view = parseTextToView(context, element);
            } else if (PageElementNameEnum.QRCODE.getId().equals(element.name)) {
                view = parseQrcodeToView(context, element);
            } else if (PageElementNameEnum.BARCODE.getId().equals(element.name)) {
                view = parseBarcodeToView(context, element);
            } else if (PageElementNameEnum.LINE.getId().equals(element.name)) {
                view = parseLineToView(context, element);
            } else if (PageElementNameEnum.RECTANGLE.getId().equals(element.name)) {
                view = parseRectToView(context, element);
            } else if (PageElementNameEnum.TRIANGLE.getId().equals(element.name)) {
                view = parseTriangleToView(context, element);
            } else if (PageElementNameEnum.ELLIPSE.getId().equals(element.name)) {
                view = parseOvalToView(context, element);
            }

            if (view != null) {
                root.addView(view);
            }
        }
        // The root is laid out again after its children are added, using the same page bounds.
        root.layout(0, 0, pageWidth, pageHeight);
        return root;
    }

    /**
     * Draws a black ellipse inscribed in the element's box, either filled or outlined. The
     * element's rotate value is not applied to this shape.
     */
    private View parseOvalToView(Context context, PageElement element) {
        int left = UnitUtils.mmToPx(element.x);
        int top = UnitUtils.mmToPx(element.y);
        int width = UnitUtils.mmToPx(element.w);
        int height = UnitUtils.mmToPx(element.h);
        // The pen width is used only when the shape is outlined.
        int strokeWidth = UnitUtils.mmToPx(element.pen);

        Paint paint = new Paint();
        paint.setColor(Color.BLACK);
        if (element.fill) {
            paint.setStyle(Paint.Style.FILL);
        } else {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(strokeWidth);
        }

        // The bounds are local to the view, starting at 0,0, because the view itself is moved by
        // translation.
        RectF rectF = new RectF(0, 0, width, height);
        OvalView view = new OvalView(context);
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(width, height);
        view.setLayoutParams(lp);
        view.setTranslationX(left);
        view.setTranslationY(top);
        view.setBackgroundColor(Color.TRANSPARENT);
        view.setPaint(paint);
        view.setRectF(rectF);
        view.layout(0, 0, width, height);
        view.invalidate();
        return view;
    }

    /**
     * The apex sits at the top centre and the base runs along the bottom pixel row. Fill, pen and
     * black colour are handled the same way as in the ellipse.
     */
    private View parseTriangleToView(Context context, PageElement element) {
        int left = UnitUtils.mmToPx(element.x);
        int top = UnitUtils.mmToPx(element.y);
        int width = UnitUtils.mmToPx(element.w);
        int height = UnitUtils.mmToPx(element.h);
        int strokeWidth = UnitUtils.mmToPx(element.pen);

        Paint paint = new Paint();
        paint.setColor(Color.BLACK);
        if (element.fill) {
            paint.setStyle(Paint.Style.FILL);
        } else {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(strokeWidth);
        }

        Path path = new Path();
        // For a view 40 px wide and 30 px high the points are (20,0), (0,29) and (40,29). Integer
        // division puts the apex at 20 for a width of 41 as well.
        path.moveTo(width / 2, 0);
        path.lineTo(0, height - 1);
        path.lineTo(width, height - 1);
        path.close();

        TriangleView view = new TriangleView(context);
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(width, height);
        view.setLayoutParams(lp);
        view.setTranslationX(left);
        view.setTranslationY(top);
        view.setBackgroundColor(Color.TRANSPARENT);
        view.setPaint(paint);
        view.setPath(path);
        view.layout(0, 0, width, height);
        view.invalidate();
        return view;
    }

    /**
     * Same paint rules as the other shapes. The outline is drawn inside the view's own box.
     */
    private View parseRectToView(Context context, PageElement element) {
        int left = UnitUtils.mmToPx(element.x);
        int top = UnitUtils.mmToPx(element.y);
        int width = UnitUtils.mmToPx(element.w);
        int height = UnitUtils.mmToPx(element.h);
        int strokeWidth = UnitUtils.mmToPx(element.pen);

        Paint paint = new Paint();
        paint.setColor(Color.BLACK);
        if (element.fill) {
            paint.setStyle(Paint.Style.FILL);
        } else {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(strokeWidth);
        }

        // The right and bottom edges stop one pixel short so they land inside the view: 100 by 50
        // px gives RectF(0, 0, 99, 49).
        RectF rectF = new RectF(0, 0, width - 1, height - 1);
        RectView view = new RectView(context);
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(width, height);
        view.setLayoutParams(lp);
        view.setTranslationX(left);
        view.setTranslationY(top);
        view.setBackgroundColor(Color.TRANSPARENT);
        view.setPaint(paint);
        view.setRectF(rectF);
        view.layout(0, 0, width, height);
        view.invalidate();
        return view;
    }

    /**
     * A line is a plain view with a black background, as long as the element's width and as thick
     * as its pen. The element's h and rotate are not used, so lines are always horizontal.
     */
    private View parseLineToView(Context context, PageElement element) {
        int left = UnitUtils.mmToPx(element.x);
        int top = UnitUtils.mmToPx(element.y);
        int width = UnitUtils.mmToPx(element.w);
        int height = UnitUtils.mmToPx(element.pen);

        View view = new View(context);
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(width, height);
        view.setLayoutParams(lp);
        view.setTranslationX(left);
        view.setTranslationY(top);
        view.setBackgroundColor(Color.BLACK);
        view.layout(0, 0, width, height);
        return view;
    }

    /**
     * The barcode bitmap is made at the view's pixel size, so it needs no scaling. The font size
     * is converted from points for the human-readable text that ImageUtils places according to
     * textAt and align.
     */
    private View parseBarcodeToView(Context context, PageElement element) {
        int left = UnitUtils.mmToPx(element.x);
        int top = UnitUtils.mmToPx(element.y);
        int width = UnitUtils.mmToPx(element.w);
        int height = UnitUtils.mmToPx(element.h);
        int fontSize = UnitUtils.ptToPx(element.fontSize);

        // rotated by 90/270: swap width and height and shift so the center stays in place
        if (CheckUtils.isOrEquals(element.rotate, new double[]{90.0, 270.0})) {
            // A box 100 px wide and 40 px high at 90 degrees gives diff = round(20 - 50) = -30.
            // Left grows by 30, top shrinks by 30, and the view becomes 40 by 100. Its centre
            // stays at left+50, top+20, so rotating it about that centre covers the original 100
            // by 40 area.
            int diff = Math.round(height / 2.0f - width / 2.0f);
            left -= diff;
            top += diff;
            int temp = height;
            height = width;
            width = temp;
        }

        // Any codeType other than CODE_39 or EAN_13, including a missing one, falls back to
        // CODE_128.
        com.google.zxing.BarcodeFormat format = PageElementCodeTypeEnum.CODE_39.getId().equals(element.codeType) ? com.google.zxing.BarcodeFormat.CODE_39 :
                PageElementCodeTypeEnum.EAN_13.getId().equals(element.codeType) ? com.google.zxing.BarcodeFormat.EAN_13 : com.google.zxing.BarcodeFormat.CODE_128;
        Bitmap bitmap = ImageUtils.createBarcode(element.value, width, height, format, element.textAt, fontSize, element.align, Color.BLACK);
        ImageView view = new ImageView(context);
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(width, height);
        view.setLayoutParams(lp);
        view.setTranslationX(left);
        view.setTranslationY(top);
        view.setBackgroundColor(Color.TRANSPARENT);
        // setRotation pivots on the view's centre by default, which is why the swap above keeps
        // the centre fixed. Every angle is applied, but only 90 and 270 change the box.
        view.setRotation(element.rotate);
        view.setImageBitmap(bitmap);
        view.layout(0, 0, width, height);
        return view;
    }

    /**
     * Uses the same rotation handling as the barcode. The QR bitmap is drawn at the swapped pixel
     * size, and there is no human-readable text.
     */
    private View parseQrcodeToView(Context context, PageElement element) {
        int left = UnitUtils.mmToPx(element.x);
        int top = UnitUtils.mmToPx(element.y);
        int width = UnitUtils.mmToPx(element.w);
        int height = UnitUtils.mmToPx(element.h);

        if (CheckUtils.isOrEquals(element.rotate, new double[]{90.0, 270.0})) {
            int diff = Math.round(height / 2.0f - width / 2.0f);
            left -= diff;
            top += diff;
            int temp = height;
            height = width;
            width = temp;
        }

        Bitmap bitmap = CommUtils.createQrCode(element.value, width, height);
        ImageView view = new ImageView(context);
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(width, height);
        view.setLayoutParams(lp);
        view.setTranslationX(left);
        view.setTranslationY(top);
        view.setBackgroundColor(Color.TRANSPARENT);
        view.setRotation(element.rotate);
        view.setImageBitmap(bitmap);
        view.layout(0, 0, width, height);
        return view;
    }

    /**
     * Sizes and rotation follow the same rules as the barcode. The fontFamily attribute is not
     * applied here.
     */
    private View parseTextToView(Context context, PageElement element) {
        int left = UnitUtils.mmToPx(element.x);
        int top = UnitUtils.mmToPx(element.y);
        int width = UnitUtils.mmToPx(element.w);
        int height = UnitUtils.mmToPx(element.h);
        int fontSize = UnitUtils.ptToPx(element.fontSize);

        if (CheckUtils.isOrEquals(element.rotate, new double[]{90.0, 270.0})) {
            int diff = Math.round(height / 2.0f - width / 2.0f);
            left -= diff;
            top += diff;
            int temp = height;
            height = width;
            width = temp;
        }

        TextView view = new TextView(context);
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(width, height);
        view.setLayoutParams(lp);
        // setWidth and setHeight fix the TextView to the box, as well as the layout params,
        // because the view is laid out directly and never measured by a parent.
        view.setWidth(width);
        view.setHeight(height);
        view.setTextColor(Color.BLACK);
        view.setTranslationX(left);
        view.setTranslationY(top);
        view.setBackgroundColor(Color.TRANSPARENT);
        view.setRotation(element.rotate);
        view.setText(element.value);
        // The size is given in raw pixels because ptToPx has already converted it, so the TextView
        // does not scale it again.
        view.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
        // Bold and italic together are checked first. With neither flag set, the default typeface
        // is kept; a null family with a style picks the default family in that style.
        if (element.fontBold && element.fontItalic) {
            view.setTypeface(null, Typeface.BOLD_ITALIC);
        } else if (element.fontBold) {
            view.setTypeface(null, Typeface.BOLD);
        } else if (element.fontItalic) {
            view.setTypeface(null, Typeface.ITALIC);
        }
        if (element.fontStrikeout) {
            view.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        }
        if (element.fontUnderline) {
            view.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        }
        // LEFT, or any other align value, keeps the TextView's default gravity.
        if (PageElementAlignEnum.CENTER.getId().equals(element.align)) {
            view.setGravity(Gravity.CENTER_HORIZONTAL);
        } else if (PageElementAlignEnum.RIGHT.getId().equals(element.align)) {
            view.setGravity(Gravity.RIGHT);
        }
        // Must come after the earlier setTextColor and setBackgroundColor, which it replaces with
        // white text on black.
        if (element.blackR) {
            view.setTextColor(Color.WHITE);
            view.setBackgroundColor(Color.BLACK);
        }
        // Rotating 180 degrees about the Y axis flips the text horizontally in place.
        if (element.mirror) {
            view.setRotationY(180.0f);
        }
        view.layout(0, 0, width, height);
        return view;
    }

    // fills the non-final, non-static fields of a new instance from the XML attributes,
    // using the @Mapping value as the attribute name where present
    private <T> T attributesToObject(Class<T> clazz, Attributes attributes) {
        // A new instance is made first and every field is then set on it. Fields whose attribute
        // is missing still pass through the matching parser below.
        T object = ReflectUtils.newInstance(clazz);
        List<Field> fieldList = ReflectUtils.getAllFieldList(clazz);
        for (Field field : fieldList) {
            field.setAccessible(true);
            // Final and static fields are skipped, so constants and shared class state are never
            // written from an attribute.
            if (ReflectUtils.isFinal(field) || ReflectUtils.isStatic(field)) {
                continue;
            }
            try {
                String fieldName = field.getName();
                if (field.isAnnotationPresent(Mapping.class)) {
                    // The annotation is needed wherever the attribute name, such as the hyphenated
                    // ones parseToXML writes, cannot be a Java field name.
                    fieldName = field.getAnnotation(Mapping.class).value();
                }
                // Attributes.getValue returns null for an attribute that is not present. That null
                // is still handed to the ParseUtils parser, so the field gets whatever that parser
                // returns for null.
                String value = attributes.getValue(fieldName);
                // Field types not listed here, such as lists or nested objects, keep their
                // default. That is why the handler sets page and elementList itself.
                if (field.getType() == boolean.class || field.getType() == Boolean.class) {
                    field.set(object, ParseUtils.parseBoolean(value));
                } else if (field.getType() == byte.class || field.getType() == Byte.class) {
                    field.set(object, ParseUtils.parseByte(value));
                } else if (field.getType() == short.class || field.getType() == Short.class) {
                    field.set(object, ParseUtils.parseShort(value));
                } else if (field.getType() == int.class || field.getType() == Integer.class) {
                    field.set(object, ParseUtils.parseInt(value));
                } else if (field.getType() == long.class || field.getType() == Long.class) {
                    field.set(object, ParseUtils.parseLong(value));
                } else if (field.getType() == float.class || field.getType() == Float.class) {
                    field.set(object, ParseUtils.parseFloat(value));
                } else if (field.getType() == double.class || field.getType() == Double.class) {
                    field.set(object, ParseUtils.parseDouble(value));
                } else if (field.getType() == String.class) {
                    field.set(object, value);
                }
            } catch (Exception e) {
                // A failure on one field is printed and the loop goes on, so one bad attribute
                // does not lose the rest of the element.
                e.printStackTrace();
            }
        }
        return object;
    }

    /**
     * Writes the XML declaration, then the label and page headers, then one self-closing tag per
     * top-level element. Children are not written, and elements with unknown names are skipped.
     * Each value is formatted with %s, so numbers and booleans appear as their toString forms.
     */
    public String parseToXML(Label label) {
        String labelHeader = String.format("<label version=\"%s\" preview=\"%s\">\n", label.version, label.preview);
        String pageHeader = String.format("  <page w=\"%s\" h=\"%s\" corner=\"%s\">\n", label.page.w, label.page.h, label.page.corner);
        // An empty or absent element list gives the same headers and closing tags with nothing
        // between them.
        if (CheckUtils.isEmpty(label.page.elementList)) {
            String xmlContent = "<?xml version=\"1.0\" encoding=\"utf-8\" ?>\n";
            xmlContent += labelHeader;
            xmlContent += pageHeader;
            xmlContent += "  </page>\n";
            xmlContent += "</label>\n";
            return xmlContent;
        }

        String xmlContent = "<?xml version=\"1.0\" encoding=\"utf-8\" ?>\n";
        xmlContent += labelHeader;
        xmlContent += pageHeader;

        for (PageElement element : label.page.elementList) {
            String elementContent = "";
            if (PageElementNameEnum.TEXT.getId().equals(element.name)) {
                elementContent = "        <text";
            } else if (PageElementNameEnum.QRCODE.getId().equals(element.name)) {
                elementContent = "        <qrcode";
            } else if (PageElementNameEnum.BARCODE.getId().equals(element.name)) {
                elementContent = "        <barcode";
            } else if (PageElementNameEnum.LINE.getId().equals(element.name)) {
                elementContent = "        <line";
            } else if (PageElementNameEnum.RECTANGLE.getId().equals(element.name)) {
                elementContent = "        <rectangle";
            } else if (PageElementNameEnum.ELLIPSE.getId().equals(element.name)) {
                elementContent = "        <ellipse";
            } else if (PageElementNameEnum.TRIANGLE.getId().equals(element.name)) {
                elementContent = "        <triangle";
            } else if (PageElementNameEnum.PICTURE.getId().equals(element.name)) {
                elementContent = "        <picture";
            } else {
                // An unknown element name writes nothing, so it cannot be read back.
                continue;
            }

            elementContent += String.format(" type=\"%s\"", element.keyType);
            elementContent += String.format(" class=\"%s\"", element.keyClass);
            elementContent += String.format(" x=\"%s\"", element.x);
            elementContent += String.format(" y=\"%s\"", element.y);
            elementContent += String.format(" w=\"%s\"", element.w);
            elementContent += String.format(" h=\"%s\"", element.h);
            elementContent += String.format(" rotate=\"%s\"", element.rotate);
            // No entities: '&' goes out as %26 and parseToLabel turns %26 back only after parsing,
            // so a value holding '"' is quoted with apostrophes instead.
            elementContent += String.format(element.value != null && element.value.contains("\"") ? " value='%s'" : " value=\"%s\"", element.value);
            elementContent += String.format(" fontfamily=\"%s\"", element.fontFamily);
            elementContent += String.format(" fontsize=\"%s\"", element.fontSize);
            elementContent += String.format(" fontbold=\"%s\"", element.fontBold);
            elementContent += String.format(" fontstrikeout=\"%s\"", element.fontStrikeout);
            elementContent += String.format(" fontunderline=\"%s\"", element.fontUnderline);
            elementContent += String.format(" fontitalic=\"%s\"", element.fontItalic);
            elementContent += String.format(" align=\"%s\"", element.align);
            elementContent += String.format(" black-r=\"%s\"", element.blackR);
            elementContent += String.format(" mirror=\"%s\"", element.mirror);
            elementContent += String.format(" code-type=\"%s\"", element.codeType);
            elementContent += String.format(" text-at=\"%s\"", element.textAt);
            elementContent += String.format(" pen=\"%s\"", element.pen);
            elementContent += String.format(" fill=\"%s\"", element.fill);
            elementContent += String.format(" group=\"%s\"", element.group);
            // A zero id falls back to the position. When read back, startElement turns any id
            // above zero into the position, so an element at position 3 with id 0 is written as
            // id="3" and returns at position 3.
            elementContent += String.format(" id=\"%s\"", element.id == 0 ? element.position : element.id);
            elementContent += " />\n";

            xmlContent += elementContent;
        }

        xmlContent += "  </page>\n";
        xmlContent += "</label>\n";
        return xmlContent;
    }

    /**
     * Builds the Label from SAX events, expecting label first, then page, then the elements. Each
     * element nested at any depth under a top-level element is added to that top-level element's
     * list, so the tree is at most two levels deep. The depth counter tells when the top-level
     * element has closed.
     */
    private class XMLContentHandler extends DefaultHandler {
        private Label mLabel;
        /**
         * Counts every element read, nested ones included, in document order; it is the default
         * position of each element.
         */
        private int mElementPosition;
        /**
         * The number of elements currently open. It returns to zero when a top-level element ends.
         */
        private int mElementDeep;
        private PageElement mLastPageElement;

        public XMLContentHandler() {
        }

        public Label getLabel() {
            return mLabel;
        }

        // external entities are never loaded
        @Override
        public InputSource resolveEntity(String publicId, String systemId) {
            // Each entity the parser asks for resolves to an empty document, so a reference to one
            // expands to no text.
            return new InputSource(new StringReader(""));
        }

        @Override
        public void startDocument()
                throws SAXException {
            super.startDocument();
            LogUtils.d("startDocument enter..........");
        }

        @Override
        public void endDocument()
                throws SAXException {
            super.endDocument();
            LogUtils.d("endDocument enter..........");
        }

        @Override
        public void startElement(String uri, String localName,
                                 String qName, Attributes attributes)
                throws SAXException {
            // localName is available because the factory is namespace aware. Any tag other than
            // label and page is treated as a page element.
            if ("label".equals(localName)) {
                mLabel = attributesToObject(Label.class, attributes);
            } else if ("page".equals(localName)) {
                mLabel.page = attributesToObject(Page.class, attributes);
                mLabel.page.elementList = Lists.newArrayList();
            } else {
                PageElement element = attributesToObject(PageElement.class, attributes);
                element.name = localName;
                // For elements a, then b containing c, then d, the positions are 0, 1, 2 and 3,
                // unless an id overrides them.
                element.position = mElementPosition++;
                element.isShow = true;
                element.value = ParseUtils.decodeAnd(element.value);
                // Every element gets a fresh, empty child list, so fillingLabel can test and
                // iterate it without null checks.
                element.elementList = Lists.newArrayList();
                // The id overrides the counted position, but the counter still advances, so later
                // elements keep their document-order numbers.
                if (element.id > 0) {
                    element.position = element.id;
                }
                // elements nested inside another element become its children
                if (mLastPageElement != null) {
                    mLastPageElement.elementList.add(element);
                } else {
                    mLabel.page.elementList.add(element);
                }
                // Only a top-level element becomes the parent. Deeper elements are added to it but
                // never replace it.
                if (mLastPageElement == null) {
                    mLastPageElement = element;
                }
                // The count includes the top-level element itself, so it is at least 1 while that
                // element is open.
                mElementDeep++;
            }
        }

        @Override
        public void endElement(String uri, String localName, String qName)
                throws SAXException {
            // label and page never raised the counter when they started, so their end tags must
            // not lower it.
            if (CheckUtils.isOrEquals(localName, new String[]{ "label", "page"})) {
                return;
            }
            mElementDeep--;
            // For a text tag holding one child, depth goes 1, 2, back to 1, then 0. At 0 the
            // parent is cleared, so the next element is top-level again.
            if (mElementDeep <= 0) {
                mLastPageElement = null;
            }
        }

        /**
         * Text between tags is ignored; every value is read from attributes.
         */
        @Override
        public void characters(char[] ch, int start, int length)
                throws SAXException {
        }
    }
}
