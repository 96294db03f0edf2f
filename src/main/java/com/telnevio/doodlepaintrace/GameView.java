/*
 * A SurfaceView that runs one race. The constructor scales art to the screen, loads sounds and
 * builds the player sprite and HUD. For a new multiplayer game it also starts the save thread and
 * sends seeded traffic and start slots to every peer. Each onDraw call scrolls by speed, draws
 * every layer, culls and respawns traffic, resolves car and player hits and shows game over.
 * Touches drive carController by pointer id. destroy sets the flag that the helper loops poll and
 * joins gameThread.
 */
package com.telnevio.doodlepaintrace;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.os.Vibrator;
import android.view.Display;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowManager;

import com.telnevio.doodlepaintrace.network.UdpNetworkManager;

import java.util.ArrayList;
import java.util.Random;

public class GameView extends SurfaceView
{
	/**
	 * Player speed in pixels per frame; each unpaused onDraw adds it to scrollOffset, and a crash
	 * sets it to 1.
	 */
	public int speed=0;
	/**
	 * Speed ceiling; the brake sound needs at least half of it (15 with the default 30), and
	 * RewindTask compares speed with it.
	 */
	public int speedLimit=30;
	/**
	 * While traffic has this many cars or fewer, onDraw adds one car per frame.
	 */
	public int minTraffic=10;
	/**
	 * Display size in pixels; loadScaledBitmap scales art by these against the 800x1024 design
	 * size.
	 */
	int screenWidth=0;
	int screenHeight=0;
	
	/**
	 * Stays null unless the constructor receives a network; multiplayer setup and the save thread
	 * need it non-null.
	 */
	public UdpNetworkManager network=null;
	
	public Bitmap roadBitmap=null; //дорога 1
	/**
	 * Sized by gameThread.count and filled at indexes 0 to 5, so count must be at least 6.
	 */
	private Bitmap mapObjectBitmaps[]=null;
	Bitmap crossingBitmap=null; //переходик для пешеходиков 
	Bitmap pedestrianBitmap=null; //переходик для пешеходиков 
	Bitmap gameOverBitmap=null; //гейм овер просто
	Bitmap warningBitmap=null;
	Bitmap carClass1Bitmap=null;
	Bitmap carClass2Bitmap=null;
	Bitmap carClass3Bitmap=null;
	Bitmap carClass4Bitmap=null;
	Bitmap carClass5Bitmap=null;
	Bitmap carClass6Bitmap=null;
	Bitmap carClass7Bitmap=null;
	Bitmap carClass8Bitmap=null;
	Bitmap carClass9Bitmap=null;
	Bitmap carClass10Bitmap=null;

	public ArrayList<Obstacle> cars;

	
	public SoundPlayer tormozSound=null;
	public SoundPlayer levelSound=null;
	public SoundPlayer crashSound=null;

	/**
	 * Every sound call checks this first; it starts true, so the constructor does not start the
	 * level track.
	 */
	public boolean silent=true; //входной флаг глобальной тишины

	Bitmap tormozCarBitmap=null;

	public String defaultLabel="123";

	public Random random;
	private SurfaceHolder holder=null;
	public GameThread gameThread=null;
	public GameHud scorePanel=null;
	public DoodleSprite carController=null;

	Context context=null;
	Paint paint=null;

	boolean running = false;
	int frames = 0;
	public int levelIndex=0;

	/**
	 * destroy sets it; GameSaveTask and RewindTask loop until it is true.
	 */
	boolean destroyed=false;

	public boolean paused=false;
	public boolean gameOver=false;

    /**
     * Set by a touch after game over; TimerUiUpdater clears it when it tears the game down.
     */
    public boolean restartRequested = false;
	
	boolean threadStarted=false;

	Bitmap gazBitmap=null;
	Bitmap tormozBitmap=null;

    private Runnable saveTask = new GameSaveTask(this);
    private Runnable rewindTask = new RewindTask(this);

	long currentSecond = 0;
	long lastSecond = 0;
	long lastScrollOffset=0;
	long distance=0;
	/**
	 * Pointer ids holding the gas and brake buttons; -1 means no finger is on that button.
	 */
	int gazPointer = -1;
	int tormozPointer = -1;

	public int scrollOffset=0;
	public Vibrator vibrator;
	public PixelCollisionDetector collisionDetector;
	
	
	//Конструктор
	public GameView(Context context, int levelIndex,boolean isNewGame,  UdpNetworkManager network){
		super(context);
		destroyed=false;

		random=new Random();
		this.levelIndex=levelIndex;
		// Created before the bitmaps because mapObjectBitmaps is sized by gameThread.count and
		// handed to it.
		gameThread= new GameThread(this);
		holder = getHolder();
		this.context=context;
		paint=new Paint();

		if(network!=null)
			this.network=network;


		WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		//get width and height
		Display display = manager.getDefaultDisplay();
		Point point = new Point();
		display.getSize(point);
		screenWidth = point.x;
		screenHeight = point.y;
		
		

	    // Halves the road bitmap in each dimension; unlike the other art it is not scaled to the
	    // screen.
	    BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inSampleSize=2;
		opts.inDither = false;              //Disable Dithering mode
	    opts.inPurgeable = true;  
		vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
		tormozSound=new SoundPlayer(context,R.raw.tormoz1,"tormoz1",false);
		levelSound=new SoundPlayer(context,R.raw.nameste,"level1_sound",false);
		crashSound=new SoundPlayer(context,R.raw.vrezalis,"vrezalis.mp3",false);

		if(!silent)
			levelSound.play();
		
		roadBitmap=BitmapFactory.decodeResource(getResources(), R.drawable.level1,opts);
		Bitmap carBitmap=loadScaledBitmap(R.drawable.mycar);
		tormozCarBitmap=loadScaledBitmap(R.drawable.mycartormozit);
		carController=new DoodleSprite(this,carBitmap,tormozCarBitmap,context);

        mapObjectBitmaps =new Bitmap[gameThread.count];
        mapObjectBitmaps[0]=loadScaledBitmap(R.drawable.rnd_object_in_map1);
        mapObjectBitmaps[1]=loadScaledBitmap(R.drawable.rnd_object_in_map2);
        mapObjectBitmaps[2]=loadScaledBitmap(R.drawable.rnd_object_in_map3);
        mapObjectBitmaps[3]=loadScaledBitmap(R.drawable.rnd_object_in_map4);
        mapObjectBitmaps[4]=loadScaledBitmap(R.drawable.rnd_object_in_map5);
        mapObjectBitmaps[5]=loadScaledBitmap(R.drawable.rnd_object_in_map6);
        gameThread.setImages(mapObjectBitmaps);
		
		
		
		crossingBitmap=loadScaledBitmap(R.drawable.peshexodnyyperexod); 
		pedestrianBitmap=loadScaledBitmap(R.drawable.peshexod); 
		warningBitmap=loadScaledBitmap(R.drawable.warning); 
		carClass1Bitmap=loadScaledBitmap(R.drawable.carclass1); 
		carClass2Bitmap=loadScaledBitmap(R.drawable.carclass2); 
		carClass3Bitmap=loadScaledBitmap(R.drawable.carclass3); 
		carClass4Bitmap=loadScaledBitmap(R.drawable.carclass4); 
		carClass5Bitmap=loadScaledBitmap(R.drawable.carclass5); 
		carClass6Bitmap=loadScaledBitmap(R.drawable.carclass6); 
		carClass7Bitmap=loadScaledBitmap(R.drawable.carclass7); 
		carClass8Bitmap=loadScaledBitmap(R.drawable.carclass8); 
		carClass9Bitmap=loadScaledBitmap(R.drawable.carclass9); 
		carClass10Bitmap=loadScaledBitmap(R.drawable.carclass10); 

	
		
		//*****************  Начальные машинки
		cars=new ArrayList<Obstacle>(); //наши попутки
		        
		System.out.println("Screen size:"+screenWidth+"x"+screenHeight);
		long totalmem=Runtime.getRuntime().totalMemory();
		long freemem=Runtime.getRuntime().freeMemory();
		System.out.println("totalmem:"+(totalmem/1024)+" freeMemory:"+(freemem/1024));
		
		
		
		//*******************  Изготовление меню
		Bitmap menuBitmap=loadScaledBitmap(R.drawable.verxneemenu);
		gazBitmap=loadScaledBitmap(R.drawable.gaz);
		tormozBitmap=loadScaledBitmap(R.drawable.tormoz);
		Bitmap plus100Bitmap=loadScaledBitmap(R.drawable.plus100);
		Bitmap plus400Bitmap=loadScaledBitmap(R.drawable.plus400);
		Bitmap minus100Bitmap=loadScaledBitmap(R.drawable.minus100);
		scorePanel=new GameHud(this,gazBitmap,tormozBitmap,menuBitmap,plus100Bitmap,plus400Bitmap,minus100Bitmap,context);
		//****************



		if(network!=null && isNewGame){ //MP Mode

            // The save thread reads network and carController. It starts only here, where network
            // is non-null and carController already exists.
            new Thread(saveTask).start();

			// Traffic is seeded here only for a new multiplayer game; otherwise onDraw fills it
			// through minTraffic.
			for(int i=0;i<10;i++){
		    	spawnCar();
		    }
			// Stacks the cars 700 px apart upward: car 0 at 0, car 3 at -2100.
			for(int i=0;i<cars.size();i++){
				cars.get(i).posY=-(i*700);
			}
			
			
			int carIn=0;
			int peersSize=network.peers.size();
				
			// Sends every car to every peer as codeCheck_type_lane_maxSpeed_posY, so peers can
			// build the same traffic.
			for(int j=0;j<peersSize;j++){
				
				for(int i=0;i<cars.size();i++){
					network.sendTo(""+network.codeCheck+"_"+cars.get(i).type+"_"+cars.get(i).lane+"_"+cars.get(i).maxSpeed+"_"+cars.get(i).posY,network.peers.get(j));
				}
			}
			carController.posX=carController.laneLeft;
			
			int posY=0;

			// Lays peers out three per row. Peers 0-2 get row posY 0 in the left, mid and right
			// lanes. Peer 3 starts a row frameHeight+50 lower.
			for(int j=0;j<peersSize;j++){
				
				if(carIn==3){ //проверка линии
					posY=posY+carController.frameHeight+50;
					carIn=0;
				}
				
				switch(carIn){
				case 0:
					network.peers.get(j).startY=posY;
					network.peers.get(j).startX=carController.laneLeft;
					break;
				case 1:
					network.peers.get(j).startY=posY;
					network.peers.get(j).startX=carController.laneMid;
					break;
				case 2:
					network.peers.get(j).startY=posY;
					network.peers.get(j).startX=carController.laneRight;
					break;
				}
		    	
				network.sendTo(""+network.codeHello+"_"+network.peers.get(j).startY+"_"+network.peers.get(j).startX,network.peers.get(j));
		    	
				carIn++;
		    	
		    }
			
			
			
		}		

        // Started in every mode; it reads carController and levelSound, which exist by now.
        new Thread(rewindTask).start();

		holder.addCallback(new GameSurfaceCallback(this));

		collisionDetector=new PixelCollisionDetector();
	}
	
	/**
	 * Decodes a drawable for this screen, with art drawn for 800x1024. A bounds-only pass reads
	 * the size; the target is that size times the screen factors, and inSampleSize is the rounded
	 * ratio on the shorter side. Example: 200x100 on a 400x512 screen gives target 100x50 and
	 * scale round(100/50)=2. On 1600x2048 the target is 400x200, scale round(0.5)=1, and
	 * createScaledBitmap enlarges it.
	 */
	public Bitmap loadScaledBitmap(int assetId){
	    
	    BitmapFactory.Options options = new BitmapFactory.Options();
	    options.inJustDecodeBounds=true;
	    
	    BitmapFactory.decodeResource(getResources(), assetId,options);
	    
	    int width=options.outWidth;
	    int height=options.outHeight;
	   
	    double wFactor=(double)screenWidth/800, hFactor=(double)screenHeight/1024;  //800x1024 - разрешение, на котором сделана графика
	    double xPos=wFactor*width, yPos=hFactor*height;
	    int scale=1;
	    
	    if (width > height) {
	        scale = Math.round((float)height/(int)yPos);
	    } else {
	        scale = Math.round((float)width/(int)xPos);
	    }
	    
	    Bitmap scaledBitmap=null;
	    
        BitmapFactory.Options op = new BitmapFactory.Options();
	    op.inSampleSize = scale;
	    op.inPreferredConfig = Bitmap.Config.RGB_565;
	    op.inPurgeable = true;
	    System.out.println("WH:"+width+"x"+height+" newWH:"+(xPos)+":"+(yPos)+" scale:"+scale);
	    
	    Bitmap sampledBitmap = BitmapFactory.decodeResource(getResources(), assetId,op);
	    scaledBitmap = Bitmap.createScaledBitmap(sampledBitmap,(int)xPos, (int)yPos, true);	    
	    // Already at the target size, the sampled bitmap is returned as it is and must stay.
	    if(scaledBitmap!=sampledBitmap)
	    	sampledBitmap.recycle();
	    
		return scaledBitmap;
	}	


	
	
	/**
	 * Sets destroyed first so the save and rewind loops stop, releases the three sounds, then
	 * turns drawing off, shuts gameThread down and waits on join. An interrupted join is logged
	 * and teardown goes on.
	 */
	public void destroy()
	{
		System.out.println("DestroyGameView 1");
		destroyed=true;
		tormozSound.pause();
		levelSound.pause();
		crashSound.pause();
		crashSound.release();
		tormozSound.release();
		levelSound.release();
		roadBitmap=null;
		System.out.println("DestroyGameView 2");
		mapObjectBitmaps =null;
		System.out.println("DestroyGameView 3");
		if( gameThread != null ){
			try
			{
				gameThread.setDrawing(false);
				gameThread.shutdown();
				System.out.println("DestroyGameView 3.1");
				gameThread.join();
				System.out.println("DestroyGameView 4");
			} catch (InterruptedException e) {
				System.out.println("DestroyGameView 5");
			}
		}
		holder= null;
		gameThread= null;
		carController=null;
		paint= null;
		running = false;
		frames = 0;
		levelIndex=0;
		threadStarted=false;
	}
	
	/**
	 * True only strictly inside: with x 0 and width 100, fX 0 and 100 miss, fX 50 hits.
	 */
	public boolean isInside(int x, int y, int width, int height, float fX, float fY){
		if(fX>x && fX<x+width && fY>y && fY<y+height){
			return true;
		}
		return false;
	}
	/**
	 * Discards ten draws, then returns one value in [0, max). max must be positive.
	 */
	int randomInt(int max){
		for(int i=0;i<10;i++)
			random.nextInt(max);
		return random.nextInt(max);	
	}
	/**
	 * A draw of 1 to 9 adds carClassN with type N; a draw of 10 uses carClass10Bitmap with type 0.
	 */
	void spawnCar(){
		
		switch(randomInt(10)+1){
		case 1:
		cars.add(new Obstacle(this,carClass1Bitmap,1,context));
		break;		
		case 2:
		cars.add(new Obstacle(this,carClass2Bitmap,2,context));
		break;				
		case 3:
		cars.add(new Obstacle(this,carClass3Bitmap,3,context));
		break;				
		case 4:
		cars.add(new Obstacle(this,carClass4Bitmap,4,context));
		break;						
		case 5:
		cars.add(new Obstacle(this,carClass5Bitmap,5,context));
		break;								
		case 6:
		cars.add(new Obstacle(this,carClass6Bitmap,6,context));
		break;										
		case 7:
		cars.add(new Obstacle(this,carClass7Bitmap,7,context));
		break;												
		case 8:
		cars.add(new Obstacle(this,carClass8Bitmap,8,context));
		break;														
		case 9:
		cars.add(new Obstacle(this,carClass9Bitmap,9,context));
		break;																
		case 10:
		cars.add(new Obstacle(this,carClass10Bitmap,0,context));
		break;																				
		}
		
	}

	@Override
	@SuppressLint("WrongCall")
	protected void onDraw(Canvas canvas)
	{
		// Returns once destroy has nulled gameThread or carController.
		if(canvas == null || gameThread==null || carController == null ) return;
		
		// Stops drawing once the game is both over and destroyed.
		if((gameOver==true) && (destroyed==true)) return; //GAME OVER
		
		
		// Paused frames still draw, but the road does not move.
		if(paused==false){
			scrollOffset+=speed;
		}
		
		canvas.drawColor(Color.GREEN);
		
		
		

		// Later draws paint over earlier ones, so the road goes first and the HUD last.
		gameThread.drawBackground(roadBitmap,scrollOffset,canvas);

		gameThread.drawEnemyWave(crossingBitmap,pedestrianBitmap,warningBitmap,canvas);
		
		carController.draw(canvas);
		// minY becomes the largest traffic posY, capped at 0: cars at -700 and 300 give 0, cars at
		// -2100 and -1400 give -1400, and no cars leave -200000. drawHud receives it.
		int minY=-200000;
		
		for(int i=0;i<cars.size();i++){
			cars.get(i).draw(canvas);
			if(cars.get(i).posY>minY){
				minY=cars.get(i).posY;
			}
		}
		if(minY>0) minY=0;

		scorePanel.drawPopup(canvas);
		scorePanel.drawWidePopup(canvas);
		scorePanel.drawTrailPopup(canvas);
		
		// Once per wall-clock second, distance is the scroll gained divided by speed: 1000 to 2200
		// at speed 20 gives 60. Speed 0 keeps the old value, avoiding division by zero.
		currentSecond=System.currentTimeMillis()/1000;
		
		if(currentSecond!=lastSecond){
			lastSecond=currentSecond;
			if(speed!=0)
				distance=(scrollOffset-lastScrollOffset)/speed;
			lastScrollOffset=scrollOffset;			
		}

	
		// Cars whose top passed the canvas bottom are removed, and i-- revisits the shifted slot.
		// Passing earns 100 only if the car never hit the player, speed is at least 15 and the
		// game is not over.
		for(int i=0;i<cars.size();i++){
			if(cars.get(i).posY>canvas.getHeight()){
				if(!cars.get(i).visible){
					if(speed>=15 && !gameOver){
						scorePanel.score+=100;		    		                		                			
						scorePanel.popupActive=true;
						scorePanel.popupFrame=0;
					}					
				}
				cars.remove(i);
				i--;
			}			
		}
		
		if(cars.size()<=minTraffic){
			spawnCar();
		}
		
		//здесь идет проверка столкновения с другими машинками
		
		boolean [] toSmash=null;
		
		// toSmash stays null with no cars, but then the loops below do not run.
		if(cars.size()!=0)
		{
			toSmash=new boolean[cars.size()];
		}
		
		// For each ordered pair in one lane, near or on screen, an overlap makes the lower car
		// (larger posY) take the upper car's speed and maxSpeed minus 1 and drop 5 px: upper at
		// speed 10 sets lower to 9. A car marked as j is skipped later as i.
		for (  int i=0; i < cars.size(); ++i ) {
		
			for(int j=0;j<cars.size();j++){
				
				if(i==j || (toSmash[i]==true)) continue;
				int bottom_wall=cars.get(j).posY;
				int posYTemp=cars.get(i).posY;
				if(((bottom_wall + cars.get(j).bitmapHeight+2200) < 0 ) || (bottom_wall >= canvas.getHeight())){
					continue;
				}
				if(((posYTemp+cars.get(i).bitmapHeight+2200)<0) || (posYTemp >= canvas.getHeight())){
					continue;
				}
				
				if(cars.get(j).getLane()!=cars.get(i).getLane()){ //сталкиваются только одинаковые машинки
					continue;
				}
				
				int bitmap1StartX = cars.get(j).posX;
				int bitmap1StartY = cars.get(j).posY;
	            int bitmap2StartX = cars.get(i).posX;
				int bitmap2StartY = cars.get(i).posY;
				
				if(collisionDetector.collides(cars.get(j).getBitmap(), bitmap1StartX, bitmap1StartY, cars.get(i).getBitmap(), bitmap2StartX, bitmap2StartY)){
					toSmash[j]=true;
					if(cars.get(j).posY<cars.get(i).posY){ //машинка накатывается сверху
						cars.get(i).speed=cars.get(j).speed-1; //сбрасываем скорость нижней машинки
						cars.get(i).maxSpeed=cars.get(j).maxSpeed-1; //сбрасываем скорость нижней машинки
						cars.get(i).posY=cars.get(i).posY+5; //подпрыгивает
					}else{
						cars.get(j).speed=cars.get(i).speed-1;
						cars.get(j).maxSpeed=cars.get(i).maxSpeed-1; //сбрасываем скорость нижней машинки
						cars.get(j).posY=cars.get(j).posY+5; //подпрыгивает
					}
				}
				
			}
		}

		
		
		//-----------------------------------
		int bitmap1StartX=0;
		int bitmap1StartY=0;
		boolean crashed=false;

		// Only cars overlapping the screen are tested; the first hit stops the loop and marks that
		// car visible, which denies its pass bonus.
		for(int i=0;i<cars.size();i++){			
			 bitmap1StartX = cars.get(i).posX;
			 bitmap1StartY = cars.get(i).posY;
			int bitmap2StartX = carController.posX;
			int bitmap2StartY = carController.posY;

			if((bitmap1StartY + cars.get(i).bitmapHeight) < 0 || (bitmap1StartY >= canvas.getHeight())){
				continue;
			}
			
			if(collisionDetector.collides(cars.get(i).getBitmap(), bitmap1StartX, bitmap1StartY, carController.getBitmap(), bitmap2StartX, bitmap2StartY)==true){
				crashed=true;
				cars.get(i).visible=true;
				break;
			}
			
		}
		
		//-----------------------------------

		gameThread.drawObjects(canvas);
		
		// A crash costs 100 points only when the score is at least 100, so 60 stays 60; speed
		// drops to 1 and the phone vibrates 400 ms.
		if(crashed==true){
			if(silent==false){
				crashSound.play();
			}				
			if(gameOver==false){
				if(scorePanel.score>=100){
					scorePanel.score-=100;					
				}
				scorePanel.trailActive=true;
				scorePanel.trailFrame=0;
			}						
			speed=1;
			vibrator.vibrate(400);
		}
		
		
		// Inputs are released every game-over frame; the bitmap loads on the first such frame,
		// which also resets gameThread.frameCount.
		if(gameOver==true){
			carController.stopAccelerating();
			carController.stopBraking();
			if(gameOverBitmap==null){
				gameOverBitmap=loadScaledBitmap(R.drawable.gameover);
				gameThread.frameCount=0;
			}
			gameThread.drawScore(gameOverBitmap,canvas);
		}

        scorePanel.drawHud(canvas, cars.size(), minY);
	}
	
	
	/**
	 * Holds the SurfaceHolder lock while reading gas and brake presses. It always returns true, so
	 * the rest of the gesture keeps arriving.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		
		synchronized (getHolder()) {
			int actionIndex=event.getActionIndex();

			// Masked actions treat first and extra fingers alike; actionIndex names the finger
			// that changed.
			switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_POINTER_DOWN:
					
				float tX=event.getX(actionIndex);
				float tY=event.getY(actionIndex);
				
				if(gameOver==true){
                    restartRequested = true;
					break;
				}

				if(gameOver==false){
				
					if(gazPointer==tormozPointer){
						tormozPointer=-1;
						carController.stopBraking();
						System.out.println("Tormoz ACTION_UP");
					}
					
					// With one finger down no other finger can hold the brake, so it is released
					// first.
					if(event.getPointerCount()==1){
						tormozPointer=-1;
						carController.stopBraking();
						System.out.println("Tormoz ACTION_UP");
					}
					
					// The gas button is the gazBitmap-sized area at the bottom right; the brake
					// below is at the bottom left.
					if(isInside(getWidth()-gazBitmap.getWidth(), getHeight()-gazBitmap.getHeight(), gazBitmap.getWidth(), gazBitmap.getHeight(), tX, tY)){
						// Stores the pointer id, which stays with the finger while other fingers
						// come and go. Release compares it with the lifted pointer's id.
						gazPointer=event.getPointerId(actionIndex);
						if(carController!=null){
							carController.accelerate();
						}	
					}	
					
					if(isInside(0, getHeight()-tormozBitmap.getHeight(), tormozBitmap.getWidth(), tormozBitmap.getHeight(), tX, tY)){
						tormozPointer=event.getPointerId(actionIndex);
						if(carController!=null){
							carController.brake();
						}
						// Plays the brake sound only at half the limit or more: 15 when speedLimit
						// is 30.
						if(speed>=speedLimit/2){
							if(silent==false)
								tormozSound.restart();
						}							
					}					
				}				
				break;

			case MotionEvent.ACTION_UP:			
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_POINTER_UP:
				
				// A lifted finger releases only the button its id holds and resets that id to -1.
				if(event.getPointerId(actionIndex)==gazPointer){	
					if(carController!=null){
						carController.stopAccelerating();
					}						
					gazPointer=-1;
				}
				if(event.getPointerId(actionIndex)==tormozPointer){
					if(carController!=null){
						carController.stopBraking();
					}
					tormozPointer=-1;
				}
				
					
				break;
			} //switch
			return true;
		}
	}
}
