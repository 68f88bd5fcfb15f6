/*
 * Takes over the SAX parsing that Html.fromHtml runs. On the first opening tag passed to
 * handleTag, it installs itself as the reader's ContentHandler and keeps the previous handler as
 * wrapped. After that it forwards every SAX event except font elements unchanged, so Html still
 * builds the text. Font start and end events are paired through a stack of start offsets and
 * become color and size spans on the shared output. The swap happens only on the first opening tag
 * the instance sees.
 */
package com.galnero.ui.view;

import android.graphics.Color;
import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;

import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

import java.util.ArrayDeque;
import java.util.Deque;

/**
 * Html.fromHtml reads no size on a font tag. Given as the TagHandler of a text that starts with a
 * custom tag, this handler takes over the parser at that tag and styles each
 * {@code <font color="#rrggbb" size="14">} itself (size in dp); every other tag goes on to Html.
 */
public class DdbFontHandler implements Html.TagHandler, ContentHandler {

    /**
     * The ContentHandler that Html installed, which receives every event this class doesn't handle
     * itself; it stays null until handleTag has run, so no forwarding method may be reached before
     * that.
     */
    private ContentHandler wrapped;
    private Editable output;
    /**
     * One entry per open font element: the start offset in output as a string, then the color and
     * size attributes, either of which may be null; nested fonts pop in reverse order, so each end
     * meets its own start.
     */
    private final Deque<String[]> fonts = new ArrayDeque<>();

    @Override
    public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
        if (opening && wrapped == null) {
            this.output = output;
            wrapped = xmlReader.getContentHandler();
            xmlReader.setContentHandler(this);
        }
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes atts) throws SAXException {
        if (!localName.equalsIgnoreCase("font")) {
            wrapped.startElement(uri, localName, qName, atts);
            return;
        }
        // Only the start position is recorded here; text that the wrapped handler appends before
        // the matching end becomes the span's range.
        fonts.push(new String[]{String.valueOf(output.length()), atts.getValue("", "color"), atts.getValue("", "size")});
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        if (!localName.equalsIgnoreCase("font")) {
            wrapped.endElement(uri, localName, qName);
            return;
        }
        String[] font = fonts.pop();
        int start = Integer.parseInt(font[0]);
        int end = output.length();
        // A font with no text inside gives start == end and is skipped, so no zero-length span is
        // set.
        if (start == end) {
            return;
        }
        if (font[1] != null) {
            // Color.parseColor throws IllegalArgumentException on a value it can't read, which
            // ends the parse.
            output.setSpan(new ForegroundColorSpan(Color.parseColor(font[1])), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (font[2] != null) {
            // A trailing px or dp is stripped and the number is read as dp because of the true
            // argument, so size="14px" gives a 14 dp span; any other text in the value makes
            // parseInt throw NumberFormatException.
            output.setSpan(new AbsoluteSizeSpan(Integer.parseInt(font[2].replace("px", "").replace("dp", "")), true), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        // Text goes to the wrapped handler so that it lands in output; this is what moves
        // output.length() between a font's start and its end.
        wrapped.characters(ch, start, length);
    }

    @Override
    public void setDocumentLocator(Locator locator) {
        wrapped.setDocumentLocator(locator);
    }

    @Override
    public void startDocument() throws SAXException {
        wrapped.startDocument();
    }

    @Override
    public void endDocument() throws SAXException {
        wrapped.endDocument();
    }

    @Override
    public void startPrefixMapping(String prefix, String uri) throws SAXException {
        wrapped.startPrefixMapping(prefix, uri);
    }

    @Override
    public void endPrefixMapping(String prefix) throws SAXException {
        wrapped.endPrefixMapping(prefix);
    }

    @Override
    public void ignorableWhitespace(char[] ch, int start, int length) throws SAXException {
        wrapped.ignorableWhitespace(ch, start, length);
    }

    @Override
    public void processingInstruction(String target, String data) throws SAXException {
        wrapped.processingInstruction(target, data);
    }

    @Override
    public void skippedEntity(String name) throws SAXException {
        wrapped.skippedEntity(name);
    }
}
