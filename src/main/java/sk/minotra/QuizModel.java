/*
 * Keeps the state of one quiz round. It holds a table of 40 celebrities, each pairing a localized
 * string from resource ids 10 to 49 (key) with an image path (value). pickQuestion draws four
 * distinct table indices as choices and picks one of them as the answer, avoiding answers already
 * asked in the round. Callers then check a chosen slot with isCorrectChoice and track score,
 * answered count and a 10-second timer. The storage methods save and restore this state as 17 ints
 * in a fixed order.
 */
package sk.minotra;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Random;

import sk.minotra.storage.StorageSerializer;
import sk.minotra.text.StringResources;
import sk.minotra.util.ArrayUtils;

public final class QuizModel implements StorageSerializer { 
    
    private StringResources resources;   
    private KeyValuePair[] celebrities;
    
    public QuizModel(StringResources res) {        
        resources = res;                                                       
        
        celebrities = new KeyValuePair[] {                        
            new KeyValuePair(resources.getString(10), "/x_abrahamlincoln.png"), new KeyValuePair(resources.getString(11), "/x_alanismorissette.png"), 
            new KeyValuePair(resources.getString(12), "/x_alpacino.png"), new KeyValuePair(resources.getString(13), "/x_arnoldschwarzenegger.png"), 
            new KeyValuePair(resources.getString(14), "/x_avrillavigne.png"), new KeyValuePair(resources.getString(15), "/x_bono.png"), 
            new KeyValuePair(resources.getString(16), "/x_britneyspearscaricature2.png"), new KeyValuePair(resources.getString(17), "/x_brucespringsteencaricature.png"), 
            new KeyValuePair(resources.getString(18), "/x_bustarhymescaricature.png"), new KeyValuePair(resources.getString(19), "/x_carlossantana.png"), 
            new KeyValuePair(resources.getString(20), "/x_colinfarell.png"), new KeyValuePair(resources.getString(21), "/x_davidbecham.png"), 
            new KeyValuePair(resources.getString(22), "/x_davidbowie.png"), new KeyValuePair(resources.getString(23), "/x_dennisrodman.png"),
            new KeyValuePair(resources.getString(24), "/x_donking.png"), new KeyValuePair(resources.getString(25), "/x_eminemface.png"), 
            new KeyValuePair(resources.getString(26), "/x_christinaaguillera.png"), new KeyValuePair(resources.getString(27), "/x_iggypop.png"), 
            new KeyValuePair(resources.getString(28), "/x_justintimberlake.png"), new KeyValuePair(resources.getString(29), "/x_kellyosbourne.png"),
            new KeyValuePair(resources.getString(30), "/x_kylieminogue.png"), new KeyValuePair(resources.getString(31), "/x_madonnacaricature.png"), 
            new KeyValuePair(resources.getString(32), "/x_marilynmansoncaricature.png"), new KeyValuePair(resources.getString(33), "/x_mickjagger.png"), 
            new KeyValuePair(resources.getString(34), "/x_michaeljackson.png"), new KeyValuePair(resources.getString(35), "/x_michaelshumacher.png"), 
            new KeyValuePair(resources.getString(36), "/x_miketysoncaricature.png"), new KeyValuePair(resources.getString(37), "/x_nicholascage.png"), 
            new KeyValuePair(resources.getString(38), "/x_orlandobloom.png"), new KeyValuePair(resources.getString(39), "/x_ozzyosborne.png"), 
            new KeyValuePair(resources.getString(40), "/x_piercebrosnan.png"), new KeyValuePair(resources.getString(41), "/x_pinkcaricature.png"), 
            new KeyValuePair(resources.getString(42), "/x_prince.png"), new KeyValuePair(resources.getString(43), "/x_quentintarintino.png"), 
            new KeyValuePair(resources.getString(44), "/x_seanconnery.png"), new KeyValuePair(resources.getString(45), "/x_snoopdog.png"), 
            new KeyValuePair(resources.getString(46), "/x_stevenspielberg.png"), new KeyValuePair(resources.getString(47), "/x_tigerwoods.png"), 
            new KeyValuePair(resources.getString(48), "/x_vindiesel.png"), new KeyValuePair(resources.getString(49), "/x_zinadinezidane.png")
        };        
        
        // Starts with zero score, zero answered and an empty history. reset does not touch choices
        // or correctIndex.
        reset();
    }
    
    
    public void reset() {
        score = 0;
        answered = 0;
        ArrayUtils.clear(usedIds);            
    }

    @Override
    public void readFrom(DataInputStream din) throws IOException {
        // Reads the same layout writeTo writes: 4 choices, the answer, score, answered and 10 used
        // ids. Both methods must change together. startTime is not stored, so a restored question
        // needs startTimer again.
        for (int i=0; i<4; i++) {
            choices[i] = din.readInt();
        }
        correctIndex = din.readInt();
        score = din.readInt();
        answered = din.readInt();
        for (int j=0; j<10; j++) {
            usedIds[j] = din.readInt();
        }        
    }
    
    @Override
    public void writeTo(DataOutputStream dout) throws IOException {
        for (int i=0; i<4; i++) {
            dout.writeInt(choices[i]);
        }
        dout.writeInt(correctIndex);
        dout.writeInt(score);
        dout.writeInt(answered);
        for (int j=0; j<10; j++) {
            dout.writeInt(usedIds[j]);
        }
    }
    
    @Override
    public void writeWithName(DataOutputStream dout, String name) throws IOException {
        // Writes the default record in the same 17-int layout, with zeros and ArrayUtils.EMPTY in
        // each used-id slot. The name argument is ignored.
        for (int i=0; i<4; i++) {
            dout.writeInt(0);
        }
        dout.writeInt(0);
        dout.writeInt(0);
        dout.writeInt(0);
        for (int j=0; j<10; j++) {
            dout.writeInt(ArrayUtils.EMPTY);
        }        
    }
    
    public boolean isCorrectChoice(int choice) {
        // choice is a slot from 0 to 3, not a table index. The check compares the celebrity stored
        // in that slot with the answer.
        return choices[choice] == correctIndex;
    }
    
    public String getChoiceName(int choice) {
        // Returns the image path (value) of the celebrity in that slot, not its localized string.
        return celebrities[choices[choice]].value;
    }
    
    /**
     * One generator, seeded from the clock, is shared by every instance.
     */
    private static Random random = new Random(System.currentTimeMillis());
    
    public void pickQuestion() { 
        do {
            ArrayUtils.clear(choices);
            for (int i=0; i<4; i++) {
                int tmp = -1;
                boolean ok;
                do {
                    // The remainder lies strictly between -40 and 40, so abs gives a valid index.
                    // For example, -77 % 40 = -37 gives 37.
                    tmp = Math.abs(random.nextInt() % celebrities.length);
                    ok = true;
                    for (int j=0; j<4; j++) {
                        if (choices[j] == tmp) {
                            ok = false;
                            break;
                        }
                    }
                } while (!ok);
                choices[i] = tmp;
            }
            // The answer is always one of the four drawn choices; the same remainder trick keeps
            // the slot within 0 to 3.
            correctIndex = choices[Math.abs(random.nextInt() % 4)];
        } while(ArrayUtils.indexOf(usedIds, correctIndex) != -1); 
        
        ArrayUtils.add(usedIds, correctIndex);
    }
    
    public String getCorrectName() {
        // Returns the localized string (key), while getChoiceName returns the image path.
        return celebrities[correctIndex].key;
    }
    
    public void incrementScore() {        
        score++;
    }
    
    public int getScore() {
        return score;
    }
    
    public void startTimer() {
        startTime = System.currentTimeMillis();
    }
    
    public int getRemainingTime() {
        // Counts down 10 seconds from startTimer and floors at zero. After 3500 ms it returns
        // 6500, and after 12000 ms it returns 0.
        int tmp = 10000 - (int)(System.currentTimeMillis() - startTime);
        return tmp < 0 ? 0 : tmp;
    }
    
    public boolean isDone() {
        // True once incrementAnswered has run at least 9 times since reset or the last restore.
        return answered >= 9;
    }
    
    public void incrementAnswered() {
        answered++;
    }    
    
    private int choices[] = new int[4];
    private int correctIndex;    
    private int score;
    private long startTime;
    /**
     * Ten slots, matching the ten used ids that are serialized.
     */
    private int[] usedIds = new int[10];
    private int answered;    
}
