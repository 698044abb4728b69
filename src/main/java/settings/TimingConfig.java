/*
 * Holds a label and nineteen long timing values as a JsonModel. Each value is registered in
 * initFields with a default of 0. Eighteen of them are then changed one at a time through their
 * own setters. The label is the only value this class reads back.
 */
package settings;

import app.model.json.JsonModel;
import app.model.json.JsonProperty;
import app.strings.Strings;

public class TimingConfig extends JsonModel {
    protected JsonProperty<String> label;
    protected JsonProperty<Long> tick;
    protected JsonProperty<Long> hold;
    protected JsonProperty<Long> buffer;
    protected JsonProperty<Long> interval;
    protected JsonProperty<Long> grace;
    protected JsonProperty<Long> cooldown;
    protected JsonProperty<Long> poll;
    protected JsonProperty<Long> end;
    protected JsonProperty<Long> timeout;
    protected JsonProperty<Long> resume;
    protected JsonProperty<Long> sample;
    protected JsonProperty<Long> pause;
    protected JsonProperty<Long> jitter;
    protected JsonProperty<Long> backoff;
    protected JsonProperty<Long> delay;
    protected JsonProperty<Long> linger;
    protected JsonProperty<Long> warmup;
    protected JsonProperty<Long> start;
    protected JsonProperty<Long> max;

    @Override
    protected void initFields() {
    setField(Strings.decode("", ""), label = new JsonProperty<>(""));
        // max also starts at 0 but has no setter in this class, so it keeps that value unless it
        // is set elsewhere.
        setField(Strings.decode("", ""), max = new JsonProperty<>(0L));
        setField(Strings.decode("", ""), start = new JsonProperty<>(0L));
        // All nineteen timing properties start at 0L, so a fresh instance reports zero for every
        // timing value.
        setField(Strings.decode("", ""), tick = new JsonProperty<>(0L));
        setField(Strings.decode("", ""), buffer = new JsonProperty<>(0L));
        setField(Strings.decode("", ""), hold = new JsonProperty<>(0L));
        setField(Strings.decode("", ""), interval = new JsonProperty<>(0L));
        setField(Strings.decode("", ""), grace = new JsonProperty<>(0L));
        setField(Strings.decode("", ""), cooldown = new JsonProperty<>(0L));
        setField(Strings.decode("", ""), poll = new JsonProperty<>(0L));
        setField(Strings.decode("", ""), end = new JsonProperty<>(0L));
        setField(Strings.decode("", ""), timeout = new JsonProperty<>(0L));
        setField(Strings.decode("", ""), resume = new JsonProperty<>(0L));
        setField(Strings.decode("", ""), sample = new JsonProperty<>(0L));
        setField(Strings.decode("", ""), pause = new JsonProperty<>(0L));
        setField(Strings.decode("", ""), jitter = new JsonProperty<>(0L));
        setField(Strings.decode("", ""), backoff = new JsonProperty<>(0L));
        setField(Strings.decode("", ""), delay = new JsonProperty<>(0L));
        setField(Strings.decode("", ""), linger = new JsonProperty<>(0L));
        setField(Strings.decode("", ""), warmup = new JsonProperty<>(0L));
    }
    /**
     * Each setter stores the raw long with no check, so negative values, or a start later than the
     * end, are kept as given, and this class fixes no unit.
     */
    public void setStart(long start){this.start.setValue(start);}
    public void setEnd(long end){this.end.setValue(end);}
    public void setPause(long pause){this.pause.setValue(pause);}
    public void setResume(long resume) {
        this.resume.setValue(resume);
    }
    public void setInterval(long interval){this.interval.setValue(interval);}
    public void setDelay(long delay ){this.delay.setValue(delay);}
    public void setBuffer(long buffer){this.buffer.setValue(buffer);}
    public void setTimeout(long timeout){this.timeout.setValue(timeout);}
    public void setGrace(long grace){this.grace.setValue(grace);}
	/**
	 * This is the only getter in the class, and it returns the empty default until a label is set.
	 */
	public String getLabel(){return label.getValue();}
	public void setBackoff(long backoff){this.backoff.setValue(backoff);}
	public void setJitter(long jitter){this.jitter.setValue(jitter);}
    public void setWarmup(long warmup){this.warmup.setValue(warmup);}
    public void setCooldown(long cooldown){this.cooldown.setValue(cooldown);}
    public void setLinger(long linger){this.linger.setValue(linger);}
    public void setHold(long hold){this.hold.setValue(hold);}
    public void setSample(long sample){this.sample.setValue(sample);}
    public void setTick(long tick){this.tick.setValue(tick);}
    /**
     * Like the other setters, setPoll replaces the previous value, so of two calls only the second
     * is kept.
     */
    public void setPoll(long poll){this.poll.setValue(poll);}
}
