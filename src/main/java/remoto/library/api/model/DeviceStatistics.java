/*
 * Holds driving statistics for a period or a single date: score, level, mileage, fuel use, driving
 * and speeding time, acceleration and deceleration counts, a date/value chart and a motivational
 * message. The two constructors fill different subsets and leave the rest at Java defaults; Gson
 * fills fields by key. toString renders the whole object as JSON.
 */
package remoto.library.api.model;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.util.Date;
import java.util.List;

public class DeviceStatistics extends ModelAbstract
{
    @SerializedName("startDate")
    private Date                 startDate;

    @SerializedName("endDate")
    private Date                 endDate;

    @SerializedName("date")
    private Date                 date;

    /**
     * The primitive fields default to 0 when their keys are absent, so 0 can also mean missing.
     */
    @SerializedName("score")
    private double               score;

    @SerializedName("level")
    private Level                level;

    @SerializedName("mileage")
    private int                  mileage;

    @SerializedName("averageFuelConsumption")
    private double               averageFuelConsumption;

    @SerializedName("drivingTime")
    private TimeSpan             drivingTime;

    /**
     * Reads either speedChart or scoreChart into this one list, which is why the getter is
     * getSpeedOrScoreChart. If both keys appear, the one parsed later wins. Gson always writes the
     * list back as speedChart.
     */
    @SerializedName(value = "speedChart", alternate = "scoreChart")
    private List<DateValuePair>  speedChart;

    @SerializedName("accelerationCount")
    private int                  accelerationCount;

    /**
     * The JSON key decelerationCount maps to the field spelled deccelerationCount, which its
     * getter and setter also use.
     */
    @SerializedName("decelerationCount")
    private int                  deccelerationCount;

    @SerializedName("speedingTime")
    private TimeSpan             speedingTime;

    @SerializedName("motivationalMessage")
    private MotivationalMessage  motivationalMessage;

    /**
     * Sets the score breakdown only; mileage, the dates, average fuel consumption, the chart and
     * the message stay 0 or null.
     */
    public DeviceStatistics(double score, Level level, TimeSpan drivingTime,
            int accelerationCount, int deccelerationCount, TimeSpan speedingTime)
    {
        this.score = score;
        this.level = level;
        this.drivingTime = drivingTime;
        this.accelerationCount = accelerationCount;
        this.deccelerationCount = deccelerationCount;
        this.speedingTime = speedingTime;
    }

    /**
     * Sets score, mileage and driving time; level and speeding time stay null, and both counts
     * stay 0.
     */
    public DeviceStatistics(double score, int mileage, TimeSpan drivingTime)
    {
        this.score = score;
        this.mileage = mileage;
        this.drivingTime = drivingTime;
    }

    public Date getStartDate()
    {
        return startDate;
    }

    public void setStartDate(Date startDate)
    {
        this.startDate = startDate;
    }

    public Date getEndDate()
    {
        return endDate;
    }

    public void setEndDate(Date endDate)
    {
        this.endDate = endDate;
    }

    public double getScore()
    {
        return score;
    }

    public void setScore(double score)
    {
        this.score = score;
    }

    public Level getLevel()
    {
        return level;
    }

    public void setLevel(Level level)
    {
        this.level = level;
    }

    public int getMileage()
    {
        return mileage;
    }

    public void setMileage(int mileage)
    {
        this.mileage = mileage;
    }

    public TimeSpan getDrivingTime()
    {
        return drivingTime;
    }

    public void setDrivingTime(TimeSpan drivingTime)
    {
        this.drivingTime = drivingTime;
    }

    public int getAccelerationCount()
    {
        return accelerationCount;
    }

    public void setAccelerationCount(int accelerationCount)
    {
        this.accelerationCount = accelerationCount;
    }

    public int getDeccelerationCount()
    {
        return deccelerationCount;
    }

    public void setDeccelerationCount(int deccelerationCount)
    {
        this.deccelerationCount = deccelerationCount;
    }

    public TimeSpan getSpeedingTime()
    {
        return speedingTime;
    }

    public void setSpeedingTime(TimeSpan speedingTime)
    {
        this.speedingTime = speedingTime;
    }

    public Date getDate()
    {
        return date;
    }

    public void setDate(Date date)
    {
        this.date = date;
    }

    public List<DateValuePair> getSpeedOrScoreChart()
    {
        return speedChart;
    }

    public void setSpeedChart(
            List<DateValuePair> speedChart)
    {
        this.speedChart = speedChart;
    }

    public MotivationalMessage getMotivationalMessage()
    {
        return motivationalMessage;
    }

    public void setMotivationalMessage(
            MotivationalMessage motivationalMessage)
    {
        this.motivationalMessage = motivationalMessage;
    }

    /**
     * Has no setter, and neither constructor sets it, so only Gson parsing gives it a value other
     * than 0.
     */
    public double getAverageFuelConsumption()
    {
        return averageFuelConsumption;
    }

    /**
     * Reads Low or High, or the alternate names 1 and 2; Gson always writes the value back as Low
     * or High.
     */
    public static enum Level {
        @SerializedName(value = "Low", alternate = "1")
        LOW,
        @SerializedName(value = "High", alternate = "2")
        HIGH;
    }

    /**
     * Builds a new Gson on every call and serializes all fields, nested objects included, under
     * their SerializedName keys.
     */
    @Override
    public String toString()
    {
        return new Gson().toJson(this);
    }
    
}
