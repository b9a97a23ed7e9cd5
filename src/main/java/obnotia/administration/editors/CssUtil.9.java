package obnotia.administration.editors;
import java.io.StringReader;
import java.util.Enumeration;
import java.util.StringTokenizer;
import javax.swing.SizeRequirements;
import javax.swing.text.AttributeSet;
import javax.swing.text.Element;
import javax.swing.text.MutableAttributeSet;
import javax.swing.text.Style;
import javax.swing.text.html.HTML;
import javax.swing.text.html.StyleSheet;

public class CssUtil {

    static  HTML.Tag[] blockTags2 = {HTML.Tag.P, HTML.Tag.H1, HTML.Tag.H2, HTML.Tag.H3, HTML.Tag.H4, HTML.Tag.H5, HTML.Tag.H6, HTML.Tag.IMPLIED, HTML.Tag.DT};
    static float[] defaultIndent = { 2.0f };
    static float[] dashedPattern = { 7.0f };

    /**
     * Walks the tokens of the given text and loads the collected style rules
     * into the style sheet.
     */
    public static void loadStyleRules(String s,StyleSheet stylesheet){
        int i0 = EditorDocument.flowFlag;
        StringTokenizer tokenizer = new StringTokenizer(s, unscrambleText(""), true);
        boolean flag = false;
        boolean flag1 = false;
        String s1 = "";
        while(tokenizer.hasMoreTokens()){
            String s2 = tokenizer.nextToken();
            if(i0 != 0)
                break;
            if(s2.equals("")){
                flag = true;
                continue;
            }
            if(s2.equals("")){
                flag = false;
                continue;
            }
            if(!flag){
                if(s2.trim().startsWith("")){
                    flag1 = true;
                    s1 = s2.trim();
                }else{
                    flag1 = false;
                }
            }else{
                if(flag1){
                    String s3 = s2;
                    if(s1.equals("")){
                        try{
                            stylesheet.loadRules(new StringReader(unscrambleText("") + s3 + ""), stylesheet.getBase());
                        }
                        catch(Throwable _ex) { }
                    }else if(s1.startsWith("")){
                        String s5 = s1.substring(1);
                        try{
                            stylesheet.loadRules(new StringReader(s5.toLowerCase() + "" + s3 + ""), stylesheet.getBase());
                        }
                        catch(Throwable _ex){}
                    }
                }
                flag1 = false;
            }
        }
    }
    /**
     * Copies into attr those of the tag attributes that the style sheet rule
     * for the tag does not define; without such a rule all of them are copied.
     */
    public static AttributeSet mergeTagStyle(MutableAttributeSet tagAttributes,MutableAttributeSet attr,StyleSheet styles,HTML.Tag htmlTag){
        int i0 = EditorDocument.flowFlag;
        if(htmlTag != null){
            Style tagSelector = styles.getStyle(htmlTag.toString());
            if(i0 != 0){
                tagSelector.addAttributes(tagAttributes);
            }else if(tagSelector != null){
                for(Enumeration enumeration = tagAttributes.getAttributeNames(); enumeration.hasMoreElements();){
                    Object obj = enumeration.nextElement();
                    if(!tagSelector.isDefined(obj))
                        attr.addAttribute(obj, tagAttributes.getAttribute(obj));
                }
            }else{
                attr.addAttributes(tagAttributes);
            }
        }
        return attr;
    }

    /**
     * Strips enclosing markup from the text once for every nesting level that
     * both offsets share.
     */
    public static String trimRangeText(String line,int i,int j,EditorDocument textpane){
        int i0 = EditorDocument.flowFlag;
        int i1 = getDivNestingLevel(i, textpane);
        int i2 = getDivNestingLevel(j, textpane);
        int i3 = 0;
        Element left = textpane.elementAtOffset(i);
        Object obj = textpane.elementAtOffset(j);

        int i4 = Math.min(i1, i2);
        if(i0 == 0 && i1 != i2 && left != obj)
            i4--;
        if(i0 != 0 || i4 <= 0)
            return line;
        for(int i5 = 0; i5 < i4; i5++){
            int i6 = line.indexOf(unscrambleText(""));
            if(i6 != -1 && line.lastIndexOf(unscrambleText("")) != -1 && i6 < line.lastIndexOf(unscrambleText(""))){
                int i7 = line.indexOf("",i6);
                int i8 = line.lastIndexOf(unscrambleText(""));
                String s2 = line.substring(i7 + 1, i8);
                line = s2;
            }
        }
        return line;
    }

    static AxisSpanLayout newBoxLayout(FloatRightView view){
        return new AxisSpanLayout(view);
    }

    static CssWidthSpanLayout newFlowLayout(FloatRightView view){
        return new CssWidthSpanLayout(view);
    }

    /**
     * Spreads the given total span over the spans, growing or shrinking them
     * between their minimum and maximum sizes, and sets their offsets.
     */
    static void distributeSpace(SpanLayoutBase spans,int i){
        int i0 = EditorDocument.flowFlag;
        long l = 0L;
        long l1 = 0L;
        int j = 0;
        int i2 = 0;
        int k = spans.getCount();
        long al[] = new long[2];
        long al1[] = new long[2];
        for(int i3 = 0; i3 < 2; i3++){
            if(i0 != 0)
                break;
            al1[i3] = 0L;
            al[i3] = 0L;
        }

        for(int i4 = 0; i4 < k; i4++){
            if(i0 != 0)
                break;
            spans.setIndex(i4);
            spans.setOffset(Math.max(i2, (int)spans.getSpacing()));
            if(spans.getOffset() != 0){
                spans.setOffset(spans.getOffset() - i2);
                j += spans.getOffset();
            }
            long l2 = (long)spans.getPreferred((float)i);
            spans.setSize((int)l2);
            l += l2;
            al[spans.getFlag()] += (long)spans.getMaximum((float)i) - l2;
            al1[spans.getFlag()] += l2 - (long)spans.getMinimum((float)i);
            i2 = (int)spans.getPadding();
        }

        for(int j1 = 1; j1 < 2; j1++){
            if(i0 != 0)
                break;
            al[j1] = al[j1 - 1] + al[j1];
            al1[j1] = al1[j1 - 1] + al1[j1];
        }

        long l3 = (i - j) - l;
        long al2[] = l3 > 0L ? al : al1;
        long l4 = Math.abs(l3);
        int k1 = 0;
        for(; k1 <= 1; k1++){
            if(i0 != 0)
                break;
            if(al2[k1] >= l4)
                break;
        }

        float f = 0.0F;
        int l5;
        if(k1 <= 1){
            long l6 = l4 - (k1 > 0 ? al2[k1 - 1] : 0L);
            l5 = l6 != 0L ? 1 : 0 ;
            if(l5 != 0){
                long l7 = al2[k1] - (k1 > 0 ? al2[k1 - 1] : 0L);
                f = (float)l6 / (float)l7 ;
            }
            l5 = 0;
        } else {
            l5 = 0;
        }
        int i6 = l5;

        for(int j6 = 0; j6 < k; j6++){
            if(i0 != 0)
                break;
            spans.setIndex(j6);
            spans.setOffset(spans.getOffset() + i6);
            int i7 = spans.getFlag();
            if(i7 < k1){
                spans.setSize((int)(l3 > 0L ? Math.floor(spans.getMaximum((float)i)) : Math.ceil(spans.getMinimum((float)i))));
            }else if(i7 == k1){
                if(l3 > 0L){
                    i7 = (int)spans.getMaximum((float)i) - spans.getSize();
                } else {
                    i7 = spans.getSize() - (int)spans.getMinimum((float)i);
                }
                int l8 = i7;
                int k7 = (int)Math.floor(f * l8);
                spans.setSize(spans.getSize() + (l3 > 0L ? k7 : -k7));
            }
            int k3 = (int)Math.min((long)i6 + (long)spans.getSize(), 0x7fffffff);
            i6 = k3;
        }

    }

    /**
     * Returns A SizeRequirements object containing the necessary
     * information to lay out the array of spans. If the parameter is not null
     * the results will be placed into that instance, otherwise a new object
     * will be created.
     */
    static SizeRequirements computeSizeRequirements(SpanLayoutBase spans,SizeRequirements outputSizeRequirements){
        int i0 = EditorDocument.flowFlag;
        long l = 0L;
        long l1 = 0L;
        long l2 = 0L;
        int i = 0;
        int j = 0;
        int k = spans.getCount();
        int l5 = 0;
        for(; l5 < k; l5++){
            if(i0 != 0)
                break;
            spans.setIndex(l5);
            int i2 = Math.max(i, (int)spans.getSpacing());
            if(i2 != 0)
                j += i2 - i;
            l2 += (long)(int)spans.getPreferred(0.0F);
            l += spans.getMinimum(0.0F);
            l1 += spans.getMaximum(0.0F);
            i = (int)spans.getPadding();
        }
        l -= (long)j;
        l2 -= (long)j;
        l1 -= (long)j;

        SizeRequirements sizerequirements = outputSizeRequirements;
        if(sizerequirements == null)
            outputSizeRequirements = new SizeRequirements();
        outputSizeRequirements.minimum = (int)(l <= 0x7fffffffL ? l : 0x7fffffffL);
        outputSizeRequirements.preferred = (int)(l2 <= 0x7fffffffL ? l2 : 0x7fffffffL);
        outputSizeRequirements.maximum = (int)(l1 <= 0x7fffffffL ? l1 : 0x7fffffffL);
        return outputSizeRequirements;
    }

    private static String unscrambleText(String s){
        char[] chars = s.toCharArray();
        int length = chars.length;
        int i = 0;
        // XOR every character with a key that repeats every five characters
        do{
            int key;
            switch(i % 5){
                case 0:
                    key = 49;
                    break;
                case 1:
                    key = 31;
                    break;
                case 2:
                    key = 98;
                    break;
                case 3:
                    key = 121;
                    break;
                default:
                    key = 127;
                    break;
            }
            chars[i] = (char)(chars[i] ^ key);
            i++;
        }while(i < length);
        return new String(chars);
    }

}
