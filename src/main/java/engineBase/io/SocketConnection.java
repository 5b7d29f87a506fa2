/*
 * Runs a background thread that reads packets from an input stream into a receive queue, and sends
 * packets on an output stream one caller at a time. Received combined packets are unpacked before
 * queueing, so the poll methods only return ordinary packets, in arrival order. Access to the
 * queue and to the output stream is guarded by two boolean flags, taken through 30-second polling
 * waits. init starts a new reader thread and close only clears isRun, so the reader stops at its
 * next loop check.
 */
package engineBase.io;

import engineBase.debug.Debug;
import engineBase.util.GameboxAPI;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Vector;

public class SocketConnection implements Runnable{
    /**
     * 合并包的最大数量
     */
    public final static int MAX_PACKET_COMBINED_NUM=10;
    /** 合并消息包的类型头标记 */
    public static final short PACKET_TYPE_COMBINED = 0x4100;
    /**
     * Nothing in this class assigns the streams: run idles in 300 ms steps until socketDis is set,
     * and sendPacket calls init when socketDos is null.
     */
    public DataInputStream socketDis;
    public DataOutputStream socketDos;
    /** 是否共用一个socket端口 */
    public boolean isSharePort=false;
    public short portShareID=0;
    public boolean isRun=false;
    public String socketURL=null;
    public Vector sentPackets=new Vector(); //已发送的消息包
    public Vector recvPackets=new Vector(); //接收到的消息包
    /**
     * sendLock and recvLock are only claimed and released through the lock and unlock methods,
     * which read and write them inside synchronized(this).
     */
    public boolean sendLock=false; //发送流锁
    public boolean recvLock=false; //消息包接收锁定
    /**
     * Identifies the current reader thread; run exits once a newer thread replaces it, so a second
     * init retires the previous reader at its next loop pass.
     */
    private volatile Thread reader;
    public SocketConnection(String socketURL, boolean isSharePort, int shareID){
        this.socketURL=socketURL;
        this.isSharePort=isSharePort;
        this.portShareID=(short)shareID;
        // The reader thread starts here, before any stream is set, and waits in run until
        // socketDis exists.
        init();
    }
    /**
     * 接收一个消息包，组合包会被拆开后逐个加入
     */
    private void addRecvPacket(Packet packet){
        if(packet==null) return;
        // 设置同步接收锁
        if(!lockRecv()){
            Debug.println("接收缓冲常规锁定失败，强制锁定："+socketURL);
        }
        //组合包处理
        if(packet.getType()==PACKET_TYPE_COMBINED){
            ByteArrayInputStream baos=new ByteArrayInputStream(packet.getData());
            DataInputStream dis=new DataInputStream(baos);
            try{
                // The first byte is the member count, e.g. a count of 3 gives three readPacket
                // calls, each queued in order; read returns -1 at end of data, which leaves the
                // loop empty.
                int combinedNum=dis.read();
                if(packet.getSize()>0){
                    for(int i=0;i < combinedNum;i++){
                        // 暂时解锁，递归调用时会再加锁
                        unlockRecv();
                        addRecvPacket(Packet.readPacket(dis, false));
                    }
                }
            }catch(Exception e){
                unlockRecv();
                Debug.println("组合包解包出错："+socketURL);
                e.printStackTrace();
            }
        }else{
            recvPackets.addElement(packet);
        }
        unlockRecv();
    }
    /**
     * 接收缓冲的同步锁，超时30秒后返回false
     */
    private boolean lockRecv(){
        // Fast path claims the flag at once if it is free; otherwise the loop below polls every 50
        // ms until it is free or 30 seconds have passed.
        synchronized(this){
            if(!recvLock){
                recvLock=true;
                return true;
            }
        }
        long se=System.currentTimeMillis();
        while(true){
            synchronized(this){
                if(!recvLock){
                    recvLock=true;
                    return true;
                }
            }
            GameboxAPI.sleep(50);
            if(System.currentTimeMillis() - se > 30 * 1000){
                Debug.println("异常发生！，同步接收锁超时："+socketURL);
                return false;
            }
        }
    }
    /**
     * 发送流的同步锁，超时30秒后返回false
     */
    private boolean lockSend(){
        synchronized(this){
            if(!sendLock){
                sendLock=true;
                return true;
            }
        }
        long se=System.currentTimeMillis();
        while(true){
            synchronized(this){
                if(!sendLock){
                    sendLock=true;
                    return true;
                }
            }
            GameboxAPI.sleep(50);
            if(System.currentTimeMillis() - se > 30 * 1000){
                Debug.println("异常发生！同步发送锁超时："+socketURL);
                return false;
            }
        }
    }
    /**
     * 解除输入的流锁定
     */
    private synchronized boolean unlockRecv(){
        recvLock=false;
        return true;
    }
    //解除发送流的锁定
    private synchronized boolean unlockSend(){
        sendLock=false;
        return true;
    }
    /**
     * 关闭连接
     */
    public void close(){
        // Only clears isRun; the reader leaves its loop on its next check, and the 300 ms wait
        // matches its longest idle sleep.
        isRun=false;
        GameboxAPI.sleep(300);
    }
    /** 初始化连接 */
    public void init(){
        try{
            // Stopping the old reader first means only the thread started below keeps reading.
            close();
            if(isSharePort){
                socketDos.flush(); //提交前面的数据
            }
            isRun=true; //设置接收线程有效
            reader=new Thread(this);
            reader.start();
            Debug.println("socket连接成功开启："+socketURL);
        }catch(Exception ex){
            Debug.println("socket连接初始化失败："+socketURL);
        }
    }
    /**
     * 获取并移除一个已接收的消息包
     * @return 没有消息包时返回null
     */
    public Packet pollRecvPacket(){
        if(!lockRecv()){
            Debug.println("接收缓冲常规锁定失败，强制锁定："+socketURL);
        }
        Packet packet;
        // Takes from the head, so packets come out in the order addRecvPacket queued them.
        if(recvPackets.size() > 0){
            packet=(Packet)recvPackets.elementAt(0);
            recvPackets.removeElementAt(0);
        }else{
            packet=null;
        }
        unlockRecv();
        return packet;
    }
    /**
     * 循环接收数据线程
     */
    public void run(){
        Packet packet=null;
        // Also exits when init has installed a newer reader thread.
        while(isRun && reader==Thread.currentThread())
            try{
                if(socketDis==null){
                    GameboxAPI.sleep(300);
                    continue;
                }
                // A null result means no packet was ready; the loop sleeps 30 ms and retries.
                packet=Packet.readPacket(socketDis, true); //确保被读出
                if(packet==null){ //未读出数据
                    GameboxAPI.sleep(30);
                    continue;
                }
                addRecvPacket(packet);
            }catch(Exception ex){
                Debug.println("SOCKET连接线程异常，连接关闭："+ex.toString() + " | "+socketURL);
                // Any read error ends this thread by clearing isRun; reading only resumes after
                // another init.
                close();
            }
    }
    /**
     * 发送一个消息包，成功发出true，反之false
     */
    public boolean sendPacket(Packet packet){
        if(!lockSend()){
            Debug.println("发送流常规锁定失败，强制锁定："+socketURL);
        }
        try{
            if(socketDos==null) //流未开通
                init();
            Packet.sendPacket(socketDos, packet, true);
            socketDos.flush();
        }catch(Exception e){
            Debug.println("发送数据包时发生异常："+e.toString()+" | "+(packet == null ? 0 : packet.getType())+" | "+socketURL);
            // The flag is released on both paths, so a failed send does not make the next sender
            // wait 30 seconds.
            unlockSend();
            return false;
        }
        unlockSend();
        return true;
    }
    /**
     * 选择性的获取并移除已接收的消息包
     * @param type
     * @param keepType 为true时取出类型等于type的第一个包，否则取出类型不等于type的第一个包
     * @return 没有符合条件的包时返回null
     */
    public Packet pollRecvPacket(short type, boolean keepType){
        if(!lockRecv()){
            Debug.println("接收缓冲常规锁定失败，强制锁定："+socketURL);
        }
        Packet packet=null;
        // Example: queued types [5, 7, 5] with type 5 and keepType false removes and returns the 7
        // at index 1, leaving [5, 5]. Null entries are skipped.
        for(int i=0;i < recvPackets.size();i++){
            packet=(Packet)recvPackets.elementAt(i);
            if(packet==null) continue;
            if(keepType){
                if(packet.getType()==type){
                    recvPackets.removeElementAt(i);
                    break;
                }
            }else{
                if(packet.getType() != type){
                    recvPackets.removeElementAt(i);
                    break;
                }
            }
            // Cleared for each non-matching entry, so the method returns null when the scan ends
            // without a match.
            packet=null;
        }
        unlockRecv();
        return packet;
    }
}
