// Stand-in for PDFView of the PDF viewer (com.github.mhiew:android-pdf-viewer, served): the real view draws pages with the native pdfium library, which can't be loaded here (System.loadLibrary of Android .so files); this one reads the PDF itself and draws each page as a sheet with the text of its content streams.
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.github.barteksc.pdfviewer.listener.OnErrorListener;
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

public class PDFView extends RelativeLayout {
    private static final String TAG = PDFView.class.getSimpleName();
    private static final Pattern OBJECT = Pattern.compile("(\\d+)\\s+\\d+\\s+obj(.*?)endobj", Pattern.DOTALL);
    private static final Pattern REF = Pattern.compile("(\\d+)\\s+\\d+\\s+R");
    private static final Pattern MEDIA_BOX = Pattern.compile("/MediaBox\\s*\\[\\s*([-\\d.]+)\\s+([-\\d.]+)\\s+([-\\d.]+)\\s+([-\\d.]+)\\s*\\]");
    private static final Pattern TEXT_OP = Pattern.compile("\\((?:\\\\.|[^\\\\)])*\\)\\s*(?:Tj|'|\")|\\[(?:\\\\.|[^\\]])*\\]\\s*TJ");
    private static final Pattern STRING = Pattern.compile("\\(((?:\\\\.|[^\\\\)])*)\\)");

    /** A page read from the file: its size in points and its lines of text. */
    static class Page {
        float width = 612f;
        float height = 792f;
        final List<String> lines = new ArrayList<>();
    }

    private final List<Page> pages = new ArrayList<>();
    private final Paint sheetPaint = new Paint();
    private final Paint borderPaint = new Paint();
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final GestureDetector gestures;
    private boolean swipeEnabled = true;
    private boolean doubletapEnabled = true;
    private float zoom = 1f;
    private float offsetX;
    private float offsetY;

    public PDFView(Context context, AttributeSet set) {
        super(context, set);
        setWillNotDraw(false);
        sheetPaint.setColor(Color.WHITE);
        borderPaint.setColor(Color.LTGRAY);
        borderPaint.setStyle(Paint.Style.STROKE);
        textPaint.setColor(Color.BLACK);
        gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                if (swipeEnabled) {
                    moveBy(dx, dy);
                }
                return swipeEnabled;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (doubletapEnabled) {
                    zoom = zoom > 1f ? 1f : 2f;
                    moveBy(0, 0);
                }
                return doubletapEnabled;
            }
        });
    }

    public Configurator fromFile(File file) {
        return new Configurator(file);
    }

    public int getPageCount() {
        return pages.size();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return gestures.onTouchEvent(event) || super.onTouchEvent(event);
    }

    private void moveBy(float dx, float dy) {
        float maxX = Math.max(0f, getWidth() * zoom - getWidth());
        float maxY = Math.max(0f, documentHeight() - getHeight());
        offsetX = Math.max(0f, Math.min(maxX, offsetX + dx));
        offsetY = Math.max(0f, Math.min(maxY, offsetY + dy));
        invalidate();
    }

    private float spacing() {
        return 8f * getResources().getDisplayMetrics().density;
    }

    private float sheetWidth() {
        return getWidth() * zoom - 2 * spacing();
    }

    private float documentHeight() {
        float height = spacing();
        for (Page page : pages) {
            height += sheetWidth() * page.height / page.width + spacing();
        }
        return height;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float left = spacing() - offsetX;
        float top = spacing() - offsetY;
        float width = sheetWidth();
        for (Page page : pages) {
            float scale = width / page.width;
            float height = page.height * scale;
            canvas.drawRect(left, top, left + width, top + height, sheetPaint);
            canvas.drawRect(left, top, left + width, top + height, borderPaint);
            textPaint.setTextSize(12f * scale);
            float y = top + 36f * scale;
            for (String line : page.lines) {
                canvas.drawText(line, left + 36f * scale, y, textPaint);
                y += 16f * scale;
            }
            top += height + spacing();
        }
    }

    void load(Configurator configurator) {
        swipeEnabled = configurator.enableSwipe;
        doubletapEnabled = configurator.enableDoubletap;
        Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            try {
                List<Page> read = readPages(Files.readAllBytes(configurator.file.toPath()));
                main.post(() -> {
                    pages.clear();
                    pages.addAll(read);
                    offsetX = 0;
                    offsetY = 0;
                    invalidate();
                    if (configurator.onLoadCompleteListener != null) {
                        configurator.onLoadCompleteListener.loadComplete(pages.size());
                    }
                });
            } catch (Exception e) {
                main.post(() -> {
                    if (configurator.onErrorListener != null) {
                        configurator.onErrorListener.onError(e);
                    } else {
                        Log.e(TAG, "load pdf error", e);
                    }
                });
            }
        }).start();
    }

    /** The pages of a PDF in page-tree order, each with its media box and the strings its content shows. */
    static List<Page> readPages(byte[] pdf) throws IOException {
        String text = new String(pdf, StandardCharsets.ISO_8859_1);
        if (!text.startsWith("%PDF-")) {
            throw new IOException("not a PDF file");
        }
        Map<String, String> objects = new HashMap<>();
        Matcher object = OBJECT.matcher(text);
        while (object.find()) {
            objects.put(object.group(1), object.group(2));
        }
        String root = null;
        for (Map.Entry<String, String> entry : objects.entrySet()) {
            if (entry.getValue().matches("(?s).*/Type\\s*/Pages\\b.*") && !entry.getValue().contains("/Parent")) {
                root = entry.getKey();
            }
        }
        if (root == null) {
            throw new IOException("PDF has no page tree");
        }
        List<Page> pages = new ArrayList<>();
        addPages(objects, root, pages);
        if (pages.isEmpty()) {
            throw new IOException("PDF has no pages");
        }
        return pages;
    }

    private static void addPages(Map<String, String> objects, String id, List<Page> pages) throws IOException {
        String body = objects.get(id);
        if (body == null) {
            throw new IOException("PDF object " + id + " missing");
        }
        String dictionary = body.contains("stream") ? body.substring(0, body.indexOf("stream")) : body;
        if (dictionary.matches("(?s).*/Type\\s*/Pages\\b.*")) {
            int kids = dictionary.indexOf("/Kids");
            Matcher ref = REF.matcher(dictionary.substring(kids, dictionary.indexOf(']', kids)));
            while (ref.find()) {
                addPages(objects, ref.group(1), pages);
            }
            return;
        }
        Page page = new Page();
        Matcher box = MEDIA_BOX.matcher(dictionary);
        if (box.find()) {
            page.width = Float.parseFloat(box.group(3)) - Float.parseFloat(box.group(1));
            page.height = Float.parseFloat(box.group(4)) - Float.parseFloat(box.group(2));
        }
        int contents = dictionary.indexOf("/Contents");
        if (contents >= 0) {
            String rest = dictionary.substring(contents + "/Contents".length()).trim();
            String refs = rest.startsWith("[") ? rest.substring(0, rest.indexOf(']')) : rest;
            Matcher ref = REF.matcher(refs);
            while (ref.find()) {
                page.lines.addAll(showText(streamOf(objects.get(ref.group(1)))));
                if (!rest.startsWith("[")) {
                    break;
                }
            }
        }
        pages.add(page);
    }

    /** The decoded data of a stream object (uncompressed or FlateDecode). */
    private static String streamOf(String body) throws IOException {
        if (body == null || !body.contains("stream")) {
            return "";
        }
        int start = body.indexOf("stream") + "stream".length();
        if (body.charAt(start) == '\r') {
            start++;
        }
        if (body.charAt(start) == '\n') {
            start++;
        }
        String data = body.substring(start, body.lastIndexOf("endstream"));
        if (!body.substring(0, start).contains("/FlateDecode")) {
            return data;
        }
        Inflater inflater = new Inflater();
        inflater.setInput(data.getBytes(StandardCharsets.ISO_8859_1));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        try {
            while (!inflater.finished() && !inflater.needsInput()) {
                out.write(buffer, 0, inflater.inflate(buffer));
            }
        } catch (DataFormatException e) {
            throw new IOException("bad compressed stream", e);
        } finally {
            inflater.end();
        }
        return new String(out.toByteArray(), StandardCharsets.ISO_8859_1);
    }

    /** The strings shown by a content stream's text operators (Tj, TJ, ' and "), one line per operator. */
    private static List<String> showText(String content) {
        List<String> lines = new ArrayList<>();
        Matcher op = TEXT_OP.matcher(content);
        while (op.find()) {
            StringBuilder line = new StringBuilder();
            Matcher string = STRING.matcher(op.group());
            while (string.find()) {
                line.append(string.group(1).replaceAll("\\\\([\\\\()])", "$1").replace("\\n", " "));
            }
            lines.add(line.toString());
        }
        return lines;
    }

    public class Configurator {
        private final File file;
        private OnErrorListener onErrorListener;
        private OnLoadCompleteListener onLoadCompleteListener;
        private boolean enableSwipe = true;
        private boolean enableDoubletap = true;

        private Configurator(File file) {
            this.file = file;
        }

        public Configurator onError(OnErrorListener onErrorListener) {
            this.onErrorListener = onErrorListener;
            return this;
        }

        public Configurator onLoad(OnLoadCompleteListener onLoadCompleteListener) {
            this.onLoadCompleteListener = onLoadCompleteListener;
            return this;
        }

        public Configurator enableSwipe(boolean enableSwipe) {
            this.enableSwipe = enableSwipe;
            return this;
        }

        public Configurator enableDoubletap(boolean enableDoubletap) {
            this.enableDoubletap = enableDoubletap;
            return this;
        }

        public void load() {
            PDFView.this.load(this);
        }
    }
}
