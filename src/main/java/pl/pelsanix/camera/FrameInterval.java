package pl.pelsanix.camera;

/**
 * 0 and -1 are markers that requestFrame never uses as a periodic delay.
 */
enum FrameInterval {
	Continous(0), oneSecond(1000), fiveSecond(5000), tenSecond(10000), onRequest(-1);
	
	private int millis;
	
	private FrameInterval(int millis){
		this.millis=millis;
	}
	
	public int getMillis(){
		return this.millis;
	}
}
